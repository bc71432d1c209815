/*
 * Serializable user record whose fields are filled and read through plain setters and getters,
 * with membership and identity-verification details held in two nested objects. Only getUrl
 * changes a value on the way out; every other getter returns the field as stored. Because Member
 * and Euthentication are also Serializable, a UserBean with both attached can go through Java
 * serialization as a whole.
 */
package com.lanvevio.user.ui.login.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private int id;
    private String admin_id;
    private String code;
    private String openid;
    private String url;
    private String real_name;
    private String money;
    private String bank_address;
    private String bank_name;
    private String bank_phone;
    private String bank_num;
    private String num;
    private String phone;
    private String type;
    private int status;
    private String create_time;
    /**
     * Identity-verification details, null until setAuthentication is called and left out of
     * toString.
     */
    private Euthentication authentication;
    /**
     * Membership details; like authentication, null until setMember is called and left out of
     * toString.
     */
    private Member member;

    public Euthentication getAuthentication() {
        return authentication;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setAuthentication(Euthentication authentication) {
        this.authentication = authentication;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url != null ? url.replaceAll("\\\\", "") : url;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setBank_address(String bank_address) {
        this.bank_address = bank_address;
    }

    public String getBank_address() {
        return bank_address;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_phone(String bank_phone) {
        this.bank_phone = bank_phone;
    }

    public String getBank_phone() {
        return bank_phone;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    @Override
    public String toString() {
        // Prints the sixteen scalar fields only, leaving out member and authentication, and prints
        // url raw, with any backslashes that getUrl would strip.
        return "UserBean{" +
                "id=" + id +
                ", admin_id='" + admin_id + '\'' +
                ", code='" + code + '\'' +
                ", openid='" + openid + '\'' +
                ", url='" + url + '\'' +
                ", real_name='" + real_name + '\'' +
                ", money='" + money + '\'' +
                ", bank_address='" + bank_address + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_phone='" + bank_phone + '\'' +
                ", bank_num='" + bank_num + '\'' +
                ", num='" + num + '\'' +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", create_time='" + create_time + '\'' +
                '}';
    }

    /**
     * Membership data in public fields; it must stay Serializable, or serializing a UserBean whose
     * member is set throws NotSerializableException.
     */
    public static class Member implements Serializable {
        public int type;

        public String end_time;
        public String number_no;
    }

    /**
     * Identity-verification data in public fields, Serializable for the same reason as Member.
     */
    public static class Euthentication implements Serializable {
        public String name;
        public String id;
        public String number;

        public String user_id;
    }
}
