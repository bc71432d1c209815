/*
 * Plain holder of six String fields with a getter and setter each; nothing is checked or
 * converted, and a field stays null until its setter is called.
 */
package com.lanvevio.user.wxapi;

/**
 * The fields of one WeChat pay request, filled by the pay screens and read by PayUtils.
 */
public class WxPayBean {
    private String appid;
    private String noncestr;
    /**
     * Kept as a String, not a number, like every other field here.
     */
    private String timestamp;
    private String partnerid;
    private String sign;
    private String prepayid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
