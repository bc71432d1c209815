package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;

/**
 * One rent option of the filter menu.
 */
public class RentBean implements Serializable {
    private int id;
    private String name;

    public RentBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
