/*
 * A plain holder for one hotel booking with no logic: besides the stay, room and guest data, it
 * carries the order's payment fields.
 */
package com.lanvevio.user.ui.launch.me.order.bean;

import java.util.List;

/**
 * Hotel order details from orderDetails. code is the check-in code shown while status is 2.
 */
public class OrderInfoHotalBean {
    public String order_no;
    public int status;
    public String code;
    public int hotel_id;
    public String name;
    public String room_name;
    public String label;
    public int room_num;
    public int day;
    public String start_time;
    public String end_time;
    public String time;
    public String user_name;
    public String user_phone;
    public List<String> leave_time;
    public int child;
    public int pets;
    public String price;
    public String pay_price;
    public int pay_type;
    public String update_time;
    public String write_time;
    /**
     * nonce_str, timestamp, partnerid, sign and prepay_id match the fields WxPayBean hands to the
     * WeChat PayReq in PayUtils.startWechatPay.
     */
    public String nonce_str;
    public String timestamp;
    public String partnerid;
    public String sign;
    public String prepay_id;
}
