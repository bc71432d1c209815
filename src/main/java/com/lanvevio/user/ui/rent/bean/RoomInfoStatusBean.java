/*
 * One room facility: a display title, an icon resource id and an enable flag that is "1" unless
 * the three-argument constructor or a caller sets another value.
 */
package com.lanvevio.user.ui.rent.bean;

public class RoomInfoStatusBean  {
    public String isEnable = "1";
    public String title;


    public int drawableId;



    public RoomInfoStatusBean(String title, int drawableId) {

        this.title = title;
        this.drawableId = drawableId;
    }

    public RoomInfoStatusBean(String isEnable, String title, int drawableId) {
        this.isEnable = isEnable;
        this.title = title;
        this.drawableId = drawableId;
    }

    public RoomInfoStatusBean() {

    }
}
