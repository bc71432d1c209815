package com.lanvevio.user.ui.searchtype;

import java.util.List;

/**
 * Hot search words from select.
 */
public class SearchBean {
    public List<HotBean> hot;

    public static class HotBean {
        public String name;
    }
}
