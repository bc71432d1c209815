// Stand-in for the lock maker's device SDK (com.dh.bluelock): registering
// callbacks and choosing how locks are opened.
package com.dh.bluelock.imp;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubImp {
    void addResultCallBack(BlueLockPubCallBack callBack);

    /** mode 2: open the device given to oneKeyOpenDevice; mode 3: open one of devices. */
    void setLockMode(int mode, List<LEDevice> devices, boolean flag);
}
