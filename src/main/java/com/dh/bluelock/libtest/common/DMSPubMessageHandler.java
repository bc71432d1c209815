/*
 * Routes HttpPostTask replies by code on this Handler's thread: 1 goes to pub.parseToken, 2 to
 * pub.parseKeyList, others are dropped.
 */
package com.dh.bluelock.libtest.common;

import android.os.Handler;
import android.os.Message;

final class DMSPubMessageHandler extends Handler {
    final DMSPub pub;

    DMSPubMessageHandler(DMSPub pub) {
        super();
        this.pub = pub;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        String obj = (String) message.obj;
        switch (message.what) {
            case 1:
                pub.parseToken(obj);
                break;

            case 2:
                pub.parseKeyList(obj);
                break;
        }
    }
}
