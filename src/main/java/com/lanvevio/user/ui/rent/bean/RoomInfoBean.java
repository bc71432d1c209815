/*
 * A plain holder for one hotel room card. hotel_id and price are Strings here, though
 * OrderInfoHotalBean keeps hotel_id as an int.
 */
package com.lanvevio.user.ui.rent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookable room of a hotel, from guestRoom.
 */
public class RoomInfoBean {
    public int id;
    public String hotel_id;
    public String room_name;
    public String label;
    public String price;
    public String cancel_time;
    public List<ImgBean> img;
    public ArrayList<String> facilities;

    public static class ImgBean {
        public String url;
    }
}
