// Stand-in for the lock maker's device SDK (com.dh.bluelock): a callback that
// ignores every result; subclasses override the ones they need.
package com.dh.bluelock.imp;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

public class BlueLockPubCallBackBase implements BlueLockPubCallBack {
    @Override
    public void connectDeviceCallBack(int state, int reason) {
    }

    @Override
    public void disconnectDeviceCallBack(int state, int reason) {
    }

    @Override
    public void openCloseDeviceCallBack(int result, int status, String... args) {
    }

    @Override
    public void scanDeviceCallBack(LEDevice device, int state, int j) {
    }
}
