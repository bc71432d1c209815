package com.lanvevio.user.ui.evaluate.bean;

import java.util.List;

/**
 * Reviews of one room from comment: the count, the average scores and one page of reviews.
 */
public class EvaluateListBean {
    public int total;
    public double star;
    public double service;
    public double position;
    public double facilities;
    public double hygiene;
    public List<DataBean> data;

    public static class DataBean {
        public String url;
        public String real_name;
        public String time;
        public String create_time;
        public String room_name;
        public String content;
        public double star;
        public List<ImgBean> img;

        public static class ImgBean {
            public String url;
        }
    }
}
