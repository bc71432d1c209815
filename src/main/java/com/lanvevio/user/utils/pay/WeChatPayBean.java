package com.lanvevio.user.utils.pay;

/**
 * A WeChat order created by the server: the fields a WeChat pay request needs, with create_time
 * as its timestamp.
 */
public class WeChatPayBean {
    public String order_no;
    public String nonce_str;
    public String create_time;
    public String partnerid;
    public String sign;
    public String prepay_id;
}
