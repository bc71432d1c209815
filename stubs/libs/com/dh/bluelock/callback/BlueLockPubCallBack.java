// Stand-in for the lock maker's device SDK (com.dh.bluelock): the results the SDK
// reports to a registered callback.
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

public interface BlueLockPubCallBack {
    void connectDeviceCallBack(int state, int reason);

    void disconnectDeviceCallBack(int state, int reason);

    void openCloseDeviceCallBack(int result, int status, String... args);

    void scanDeviceCallBack(LEDevice device, int state, int j);
}
