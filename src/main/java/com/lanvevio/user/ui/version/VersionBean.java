package com.lanvevio.user.ui.version;

/**
 * Reply of checkVersion, which comes without the BaseResponse envelope, so code and msg are read
 * here. data carries what VersionUpdateActivity shows: the newest version code, the release
 * notes, the apk url and force ("1" forced, "0" optional).
 */
public class VersionBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int version;
        public String content;
        public String url;
        public String force;
    }
}
