// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): told when the
// adapter is switched on (true) or off (false).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
