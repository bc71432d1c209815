package com.lanvevio.user.ui.launch.home.bean;

import java.util.List;

/**
 * One page of rooms from preferential, general and search.
 */
public class PreferentialRentBean {
    public List<RentRoomBean> data;
}
