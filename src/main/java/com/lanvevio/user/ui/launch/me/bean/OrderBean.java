package com.lanvevio.user.ui.launch.me.bean;

import java.util.List;

/**
 * One order in a list. type: 1 rent, 2 homestay, 3 hotel. status: 0 unpaid, 1 to confirm,
 * 2 to check in, 3 checked in, 5 to review, 6 finished, 7 refunding, 8 refunded.
 */
public class OrderBean {
    public int id;
    public String order_no;
    public int type;
    public int status;
    public int room_id;
    public String room_name;
    public String equipment_no;
    public String password;
    public String start_time;
    public String end_time;
    public List<ImgBean> img;

    public static class ImgBean {
        public String url;
    }
}
