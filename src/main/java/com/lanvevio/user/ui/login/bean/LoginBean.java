package com.lanvevio.user.ui.login.bean;

/**
 * Reply of appAuth and userLogin: the openid that identifies the user in later calls.
 */
public class LoginBean {
    public String openid;
}
