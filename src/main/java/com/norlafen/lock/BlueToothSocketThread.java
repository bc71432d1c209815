/*
 * Thread subclass that keeps the Bluetooth device passed to its constructor beside a socket field
 * and public input and output stream fields; run only defers to Thread.run.
 */
package com.norlafen.lock;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

public class BlueToothSocketThread extends Thread {
    private BluetoothSocket socket;
    private BluetoothDevice mDevice;
    public InputStream inputStream;
    public OutputStream outputStream;

    public BlueToothSocketThread(BluetoothDevice device) {
        this.mDevice = device;
    }

    @Override
    public void run() {
        super.run();
    }
}
