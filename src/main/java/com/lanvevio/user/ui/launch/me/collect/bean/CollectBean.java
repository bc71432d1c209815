/*
 * A plain holder with no logic: data is a list of collected rooms, and each DataBean carries the
 * room's text fields, its selling points as strings and its pictures as ImgBean entries that hold
 * only a url.
 */
package com.lanvevio.user.ui.launch.me.collect.bean;

import java.util.List;

/**
 * The user's collected rooms from collectionList. room_type: 1 rent, 2 homestay, 3 hotel.
 */
public class CollectBean {
    public List<DataBean> data;

    public static class DataBean {
        public int room_id;
        public int room_type;
        public String name;
        public String rent;
        public String base;
        public String bed;
        public String initial_area;
        public String region;
        public String address;
        public String comment;
        public List<String> advantage;
        public List<ImgBean> img;

        public static class ImgBean {
            public String url;
        }
    }
}
