/*
 * Keeps the current filter selection as one lazily created, process-wide object whose public
 * fields the filter views read and write directly. instance() uses double-checked locking on a
 * volatile field, so only one object is created even when threads race on first use. The rent
 * range starts at 300 to 1000 within bounds of 0 to 5000 with a slice value of 500. The bean
 * fields start null and the positions start at 0.
 */
package com.lanvevio.user.widget.filter.filter.util;

import com.lanvevio.user.widget.filter.bean.AcreageBean;
import com.lanvevio.user.widget.filter.bean.AreaBean;
import com.lanvevio.user.widget.filter.bean.HighlightsBean;
import com.lanvevio.user.widget.filter.bean.RentBean;
import com.lanvevio.user.widget.filter.bean.TowardsBean;
import com.lanvevio.user.widget.filter.bean.TownBean;
import com.lanvevio.user.widget.filter.bean.UnitTypeBean;

//当前筛选数据
public class FilterUtils {
    private volatile static FilterUtils filterUtils;
    public int rangeRentStart = 300;
    public int rangeRentEnd = 1000;
    public int rangeRentMin = 0;
    public int rangeRentMax = 5000;
    public int rangeSliceValue = 500;
    public AreaBean areaBean;
    public TownBean townBean;
    public RentBean rentBean;
    public int rentPosition;
    public UnitTypeBean unitTypeBean;
    public int unitTypePosition;
    public AcreageBean acreage;
    public HighlightsBean highlights;
    public TowardsBean towards;

    private FilterUtils() {
    }

    public static FilterUtils instance() {

        // The second null check inside the lock covers a thread that waited while another thread
        // created the object.
        if (filterUtils == null) {
            synchronized (FilterUtils.class) {
                if (filterUtils == null) {
                    filterUtils = new FilterUtils();
                }
            }
        }
        return filterUtils;
    }

    @Override
    public String toString() {
        // A bean field that is still null shows as "null".
        return "FilterUtils{" +
                "areaBean=" + areaBean +
                ", townBean=" + townBean +
                ", rangeRentStart=" + rangeRentStart +
                ", rangeRentEnd=" + rangeRentEnd +
                ", rangeRentMin=" + rangeRentMin +
                ", rangeRentMax=" + rangeRentMax +
                ", rangeSliceValue=" + rangeSliceValue +
                ", rentBean=" + rentBean +
                ", rentPosition=" + rentPosition +
                ", unitTypeBean=" + unitTypeBean +
                ", unitTypePosition=" + unitTypePosition +
                ", acreage=" + acreage +
                ", highlights=" + highlights +
                ", towards=" + towards +
                '}';
    }

    /**
     * Drops the shared reference, so the next instance() call builds a fresh object with the
     * defaults, while callers still holding the old object keep its values.
     */
    public void clear() {
        filterUtils = null;
    }
}
