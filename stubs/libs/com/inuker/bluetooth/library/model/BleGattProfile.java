// Stand-in for the BluetoothKit BLE client library (com.inuker.bluetooth.library): the services found
// on a connected device.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<UUID> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            services.add(service.getUuid());
        }
    }

    @Override
    public String toString() {
        return "BleGattProfile" + services;
    }
}
