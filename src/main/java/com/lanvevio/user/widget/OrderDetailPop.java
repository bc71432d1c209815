/*
 * Builds a popup of label and amount rows and places it so its bottom edge meets the top of an
 * anchor view. showDetailPop either takes the rows from the caller or collects them through
 * readDetails, which calls putText once for each fixed label. Each row is a stretching label with
 * its value pinned to the right.
 */
package com.lanvevio.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevio.user.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The price breakdown ("明细") of a checkout screen, shown just above its bottom pay bar.
 */
public class OrderDetailPop {

    /**
     * Shows the rows of details (label to amount, in order) above anchor. With null details the
     * rows are read from the checkout screen itself: nights, rooms, room fee, deposit and total,
     * each where the screen has it. Tapping outside closes the pop.
     */
    public static void showDetailPop(Activity activity, Map<String, String> details, View anchor) {
        // A null map means the current activity's layout must hold the checkout text views. If
        // none of them is found, readDetails returns an empty map and the pop shows no rows.
        if (details == null) {
            details = readDetails(activity);
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_order_detail, null, false);
        LinearLayout rows = content.findViewById(R.id.llDetailRows);
        float density = activity.getResources().getDisplayMetrics().density;
        // Each entry becomes one horizontal row, in the map's iteration order. The 6dp vertical
        // padding is 18px on a 3.0 density screen.
        for (Map.Entry<String, String> entry : details.entrySet()) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            TextView label = new TextView(activity);
            label.setText(entry.getKey());
            label.setTextColor(Color.parseColor("#666666"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Zero width with weight 1 makes the label take all the space the value leaves, so
            // amounts line up on the right edge.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView value = new TextView(activity);
            value.setText(entry.getValue());
            value.setTextColor(Color.parseColor("#333333"));
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.addView(row);
        }

        // The popup is focusable, so with a background drawable and outside touch enabled, a tap
        // elsewhere dismisses it.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.tvDetailClose).setOnClickListener(v -> popupWindow.dismiss());

        // Measuring at full screen width with unbounded height gives the pop's height before it is
        // shown. With the anchor's top at 1800px and content 400px tall, the pop is placed at y
        // 1400.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - content.getMeasuredHeight());
    }

    private static Map<String, String> readDetails(Activity activity) {
        // A LinkedHashMap keeps insertion order, so the rows read nights, rooms, room fee,
        // deposit, then total.
        Map<String, String> details = new LinkedHashMap<>();
        putText(details, activity, "入住天数", R.id.tvAllDay);
        putText(details, activity, "房间数", R.id.tvRoomNum);
        putText(details, activity, "房费", R.id.tvFangFei);
        putText(details, activity, "押金", R.id.tvDeposit);
        putText(details, activity, "合计", R.id.tvRoomMoney);
        return details;
    }

    private static void putText(Map<String, String> details, Activity activity, String label, int id) {
        // A view that is missing, is not a TextView, or has empty text adds no row.
        View view = activity.findViewById(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            details.put(label, ((TextView) view).getText().toString());
        }
    }
}
