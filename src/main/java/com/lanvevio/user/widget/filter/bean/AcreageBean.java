package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;

/**
 * One floor area option of the filter grid; select marks the chosen one.
 */
public class AcreageBean implements Serializable {
    private int id;
    private String name;
    private boolean select;

    public AcreageBean(int id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
