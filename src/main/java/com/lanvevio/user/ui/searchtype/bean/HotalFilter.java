package com.lanvevio.user.ui.searchtype.bean;

/**
 * Hotel and homestay search filter, passed between screens as JSON. Unset fields stay null and
 * are not sent.
 */
public class HotalFilter {
    public String city;
    public String rent;
    public String select;
    public String room_class;
}
