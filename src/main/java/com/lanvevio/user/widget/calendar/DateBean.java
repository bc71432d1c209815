package com.lanvevio.user.widget.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One cell of the calendar list: a month header (itemType item_type_month, with date and
 * monthStr), a day (date, monthStr and day), or a blank placeholder (monthStr only). date and day
 * stay null where they do not apply; getDay() gives "" for a placeholder.
 */
public class DateBean {
    public static final int item_type_day = 0;
    public static final int item_type_month = 1;

    public static final int ITEM_STATE_NORMAL = 0;
    public static final int ITEM_STATE_BEGIN_DATE = 1;
    public static final int ITEM_STATE_END_DATE = 2;
    public static final int ITEM_STATE_SELECTED = 3;

    Date date;
    String day;
    private String monthStr;
    private String desc = "";
    private int itemType = item_type_day;
    private int itemState = ITEM_STATE_NORMAL;

    public static int getItem_type_month() {
        return item_type_month;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The year of date as "yyyy".
     */
    public String getYear() {
        return new SimpleDateFormat("yyyy").format(date);
    }

    public String getDay() {
        return day == null ? "" : day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }
}
