package com.lanvevio.user.ui.vipcenter.bean;

/**
 * One use of a membership card, from useLog: the room stayed in, who used it and when.
 */
public class UsageRecordBean {
    public String room_name;
    public String user_name;
    public String create_time;
}
