// Stand-in for the lock maker's device SDK (com.dh.bluelock). This plain stand-in
// keeps the registered callbacks, the lock mode and its devices, but speaks no lock protocol:
// every open request is answered on the main thread, to every callback, with connect state -6
// (the state DMSPubCallBack passes on to its listeners as a failed opening).
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.imp.BlueLockPubImp;
import com.dh.bluelock.imp.OneKeyInterface;
import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.List;

public class BlueLockPub implements BlueLockPubImp, OneKeyInterface {
    private static final int CONNECT_FAILED = -6;
    private static BlueLockPub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlueLockPubCallBack> callBacks = new ArrayList<>();
    private final List<LEDevice> devices = new ArrayList<>();
    private int mode;

    private BlueLockPub() {
    }

    public static BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    @Override
    public void addResultCallBack(BlueLockPubCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    @Override
    public void setLockMode(int mode, List<LEDevice> devices, boolean flag) {
        this.mode = mode;
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
    }

    @Override
    public void oneKeyOpenDevice(LEDevice device, String deviceId, String devicePsw) {
        handler.post(() -> {
            for (BlueLockPubCallBack callBack : new ArrayList<>(callBacks)) {
                callBack.connectDeviceCallBack(CONNECT_FAILED, 0);
            }
        });
    }
}
