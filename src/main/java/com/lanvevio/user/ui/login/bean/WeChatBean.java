/*
 * Holds a WeChat user's unionid, openId, nickname and avatar URL in public fields, filled by the
 * four-argument constructor or one by one.
 */
package com.lanvevio.user.ui.login.bean;

public class WeChatBean {
    public String unionid;
    public String openId;
    public String nickName;
    public String avatarUrl;

    public WeChatBean(String unionid, String openId, String nickName, String avatarUrl) {
        this.unionid = unionid;
        this.openId = openId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public WeChatBean() {

    }
}
