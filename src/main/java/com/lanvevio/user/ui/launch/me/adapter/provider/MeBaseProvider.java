/*
 * Row model for the profile screen's multi-type list; it pairs a payload with a view type such as
 * USER_CHANGE or ORDER_ING.
 */
package com.lanvevio.user.ui.launch.me.adapter.provider;

public class MeBaseProvider {
    public static int USER_CHANGE = 0;
    public static int ORDER_ING = 1;
    public Object data;
    public int type;

    public MeBaseProvider(Object data, int type) {
        this.data = data;
        this.type = type;
    }
}
