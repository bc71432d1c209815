package com.lanvevio.user.ui.launch.me.order.bean;

/**
 * One renewal of a rent order, from renewLog: when it was made and how many days it added.
 */
public class OrderRentHistory {
    private String create_time;
    private int day;

    public String getCreate_time() {
        return create_time;
    }

    public int getDay() {
        return day;
    }
}
