package com.lanvevio.user.widget.city.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

    /**
     * dp to px, rounded to the nearest pixel: 13dp on a 3.0 density screen gives 39.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
