// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): result of switching
// notifications on, then each notified value.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
