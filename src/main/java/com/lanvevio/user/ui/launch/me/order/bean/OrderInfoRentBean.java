/*
 * A plain holder for one rent order: stay dates, tenant, renewal time, price table and the payment
 * fields.
 */
package com.lanvevio.user.ui.launch.me.order.bean;

import java.util.List;

/**
 * Rent order details from orderDetails. price_type holds the price of each payment cycle and the
 * deposit; its id names the contract file.
 */
public class OrderInfoRentBean {
    public String order_no;
    public int type;
    public int status;
    public int company_id;
    public int room_id;
    public int room_num;
    public String name;
    public int renting_type;
    public String base;
    public String bed;
    public List<ImgBean> img;
    public String start_time;
    public String end_time;
    public String continued_time;
    public String time;
    public String user_name;
    public String user_phone;
    public List<String> leave_time;
    public String retreat_info;
    public PriceTypeBean price_type;
    public int pay_type;
    public String update_time;
    /**
     * The field name keeps its is prefix, so the key it matches is isPay_complete as written.
     */
    public boolean isPay_complete;
    public String nonce_str;
    /**
     * The hotel bean has timestamp here, but this one carries create_time next to the other
     * payment fields.
     */
    public String create_time;
    public String partnerid;
    public String sign;
    public String prepay_id;

    public static class ImgBean {
        public String url;
    }

    /**
     * rent, quarter, half and year are doubles, one per payment cycle, alongside deposit.
     */
    public static class PriceTypeBean {
        public int id;
        public double rent;
        public double quarter;
        public double half;
        public double year;
        public double deposit;
    }
}
