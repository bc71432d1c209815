package com.dh.bluelock.libtest.common;

import java.util.List;

/**
 * Results that DMSPub hands to each registered callback: the login token, the key list and the
 * outcome of opening a lock. A callback that throws is flagged invalid by DMSPub.
 */
public interface DMSCallBack {

    /** result 0 = success, -1 = request failed, -2 = not logged in (no token). */
    void onDMSKeyListCallBack(int result, List<KeyObject> keyList);

    /** result 0 = success, with the token DMSPub keeps for the key list; -1 = request failed. */
    void onTokenCallBack(int result, String token);

    /** state and reason as BlueLockPub reports them; address is the lock's device id. */
    void onOpenLockResult(int state, int reason, String address);
}
