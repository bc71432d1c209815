package com.lanvevio.user.ui.launch.home.bean;

/**
 * One banner page from getBanner. img.url is a path relative to the picture host.
 */
public class BannerBean {
    public ImgBean img;

    public static class ImgBean {
        public String url;
    }
}
