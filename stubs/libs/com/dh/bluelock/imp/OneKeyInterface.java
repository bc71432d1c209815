// Stand-in for the lock maker's device SDK (com.dh.bluelock): one-key opening.
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

public interface OneKeyInterface {
    void oneKeyOpenDevice(LEDevice device, String deviceId, String devicePsw);
}
