package com.lanvevio.user.widget.filter.bean;

import java.io.Serializable;

/**
 * One highlight option of the filter grid; select marks the chosen one.
 */
public class HighlightsBean implements Serializable {
    private int id;
    private String name;
    private boolean select;

    public HighlightsBean(int id, String name, boolean select) {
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
