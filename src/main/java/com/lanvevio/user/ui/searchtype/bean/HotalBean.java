package com.lanvevio.user.ui.searchtype.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One hotel or homestay in a list. type is set by the app: 0 hotel, 1 homestay.
 */
public class HotalBean {
    public int id;
    public int type;
    public String name;
    public String base;
    public String rent;
    public String comment;
    public List<String> advantage;
    public String address;
    public String lat;
    /**
     * The server names this key "long", which is a Java keyword.
     */
    @SerializedName("long")
    public String longX;
    public List<ImgBean> img;

    public static class ImgBean {
        public int id;
        public String url;

        public ImgBean(int id, String url) {
            this.id = id;
            this.url = url;
        }
    }
}
