// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): told when a device
// becomes ready (Constants.STATUS_CONNECTED) or drops (Constants.STATUS_DISCONNECTED).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
