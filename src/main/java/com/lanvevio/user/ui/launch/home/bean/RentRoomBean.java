package com.lanvevio.user.ui.launch.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One room in a list. room_type "1" and "4" are rentals priced per month, "2" homestays and "3"
 * hotels priced per day. base reads "rooms-halls-baths", for example "2-1-1".
 */
public class RentRoomBean {
    public int id;
    public String room_type;
    public String name;
    public String rent;
    public String base;
    public String bed;
    public String initial_area;
    public String region;
    public String address;
    public List<String> advantage;
    public List<ImgBean> img;
    public String lat;
    /**
     * The server names this key "long", which is a Java keyword.
     */
    @SerializedName("long")
    public String longX;
    public String comment;

    public static class ImgBean {
        public int id;
        public String url;
    }
}
