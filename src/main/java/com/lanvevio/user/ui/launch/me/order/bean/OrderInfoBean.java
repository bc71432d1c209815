package com.lanvevio.user.ui.launch.me.order.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Order details from orderDetails, as the homestay order screens read them. user_name is either
 * one name or a list of names, so it is kept as whatever Gson reads: a String or an ArrayList.
 */
public class OrderInfoBean {
    public String order_no;
    public int type;
    public int status;
    public int room_id;
    public String name;
    public int renting_type;
    public String base;
    public String bed;
    public List<ImgBean> img;
    public int day;
    public String start_time;
    public String end_time;
    public Object user_name;
    public List<String> leave_time;
    public String retreat_info;
    @SerializedName("price_type")
    public PriceTypeBean priceTypeBean;
    public String pay_price;
    public String update_time;
    public int pay_type;
    public String nonce_str;
    public String timestamp;
    public String partnerid;
    public String sign;
    public String prepay_id;

    public static class ImgBean {
        public String url;
    }

    public static class PriceTypeBean {
        public double rent;
        public double deposit;
    }
}
