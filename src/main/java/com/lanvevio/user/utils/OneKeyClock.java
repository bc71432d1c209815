package com.lanvevio.user.utils;

import android.app.Activity;
import android.util.Log;

import com.norlafen.lock.OneKeyLoacV23;
import com.norlafen.lock.OneKeyLock;
import com.norlafen.lock.bean.AdminBean;

/**
 * Opens a room's door lock over Bluetooth, the same steps as the lock bench (LockActivity):
 * OneKeyLoacV23 scans for the lock's MAC and connects; once its notifications are registered the
 * lock cloud gives the admin code for that MAC (OneKeyLock.connectAdminPass), whose first six
 * characters make the open-door command. The lock's reply (byte 3 = 0 for success) is toasted.
 */
public class OneKeyClock {

    public static void openClock(final Activity activity, String equipmentNo, final String mac, String name) {
        Log.e("OneKeyClock", "openClock equipment_no=" + equipmentNo + " mac=" + mac + " name=" + name);
        final OneKeyLoacV23 lock = OneKeyLoacV23.getInstance();
        // Scanning calls this without a null check, so it is set before init starts the scan.
        lock.setOnDescribeCallBack((deviceMac, deviceName) -> Log.e("OneKeyClock", "found " + deviceName + " " + deviceMac));
        lock.setOnNotifyRegisted(() -> OneKeyLock.connectAdminPass(mac, new OneKeyLock.OnOneKeyOpenListener() {
            @Override
            public void success(Object mes) {
                String mcode = ((AdminBean.DataBean) mes).getMcode();
                int[] key = {mcode.charAt(0), mcode.charAt(1), mcode.charAt(2), mcode.charAt(3), mcode.charAt(4),
                        mcode.charAt(5)};
                lock.openDoor(key);
            }

            @Override
            public void fail(String mes) {
                activity.runOnUiThread(() -> ToastUtil.showInBottom(activity, "开门失败:" + mes));
            }
        }));
        lock.setOnNotifyDataCallBack(value -> activity.runOnUiThread(() ->
                ToastUtil.showInBottom(activity, value[3] == 0 ? "开门成功" : "开门失败")));
        lock.init(activity.getApplication(), mac);
    }
}
