package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;

/**
 * One street or business area of a district, from getStreet.
 */
public class TownBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
