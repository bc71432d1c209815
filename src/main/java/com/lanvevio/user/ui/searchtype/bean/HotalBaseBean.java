package com.lanvevio.user.ui.searchtype.bean;

import java.util.List;

/**
 * One page of hotels or homestays from hotel and stayHome.
 */
public class HotalBaseBean {
    public List<HotalBean> data;
}
