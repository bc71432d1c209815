package com.lanvevio.user.ui.rent.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one room, hotel or homestay from roomDetails. time holds the earliest check-in
 * time first and the latest check-out time second. collection is 0 when not collected.
 */
public class AllRoomInfoBean {
    public int id;
    public int admin_id;
    public int company_id;
    public String name;
    public String rent;
    public int deposit;
    public List<ImgBean> img;
    public String city;
    public String area;
    public String region;
    public String address;
    public int room_class;
    public int renting_type;
    public String base;
    public String bed;
    public String house;
    public String initial_area;
    public String floor;
    public String orientation;
    public List<String> advantage;
    public ArrayList<String> matching;
    public int collection;
    public String admin_phone;
    public String phone;
    public String lat;
    /**
     * The server names this key "long", which is a Java keyword.
     */
    @SerializedName("long")
    public String longX;
    public List<String> time;
    public String retreat_info;
    public String info;
    public int pets;
    public int child;

    public static class ImgBean {
        public String url;
    }
}
