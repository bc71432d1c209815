package com.lanvevio.user.ui.message.bean;

/**
 * One system message. info is HTML.
 */
public class Message {
    public int id;
    public String name;
    public String title;
    public String info;
    public String create_time;
}
