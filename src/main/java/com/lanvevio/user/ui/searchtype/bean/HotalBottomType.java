package com.lanvevio.user.ui.searchtype.bean;

/**
 * One category tile under the hotel and homestay tabs.
 */
public class HotalBottomType {
    public int drawableId;
    public String title;

    public HotalBottomType(int drawableId, String title) {
        this.drawableId = drawableId;
        this.title = title;
    }
}
