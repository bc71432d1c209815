package com.lanvevio.user.ui.vipcenter.bean;

/**
 * Reply of getRule. Only the field asked for in "field" is filled: member (the price),
 * member_info (the HTML description) or phone (the service number).
 */
public class MemberBean {
    public String member;
    public String member_info;
    public String phone;
}
