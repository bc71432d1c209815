package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;

/**
 * One room layout option of the filter menu.
 */
public class UnitTypeBean implements Serializable {
    private int id;
    private String name;

    public UnitTypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
