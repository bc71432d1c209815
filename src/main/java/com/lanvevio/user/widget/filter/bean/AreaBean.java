package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One district of a city, from getArea. child holds its streets, loaded on demand by code; it
 * starts empty.
 */
public class AreaBean implements Serializable {
    private String name;
    private String code;
    private ArrayList<TownBean> child = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<TownBean> getChild() {
        return child;
    }

    public void setChild(ArrayList<TownBean> child) {
        this.child = child;
    }
}
