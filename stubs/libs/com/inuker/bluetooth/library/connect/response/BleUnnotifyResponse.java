// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): result of switching
// notifications off.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
