package com.lanvevio.user.wxapi;

/**
 * Posted on the EventBus when a payment ends. type: 0 paid, -1 error, -2 cancelled by the user.
 */
public class EventWeChat {
    public int type;

    public EventWeChat(int type) {
        this.type = type;
    }
}
