// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): result of a connect
// (with the discovered services on success).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
