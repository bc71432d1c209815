package com.lanvevio.user.widget.filter.filter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp conversions and layout inflation for the filter panels.
 */
public class DpUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same conversion as dip2px, for whole dp values.
     */
    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    /**
     * Inflates layoutId with parent's layout params, not attached to parent (for list holders).
     */
    public static View infalte(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
