/*
 * Sets up the views once in onFinishInflate and rebuilds tabs and panels in setMenuAdapter.
 * setMenuAdapter uses tabLayout and panelLayout from that step, so the view must be inflated from
 * a layout before an adapter is set; in a view built only in code they stay null. Tabs and panels
 * share an index, so menu i owns tab i and panel i. openPosition is the one piece of state:
 * switchMenu and close write it, updateTabs reads it to draw titles, and -1 means every panel is
 * hidden.
 */
package com.lanvevio.user.widget.filter.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.user.widget.filter.filter.adapter.MenuAdapter;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar above a content view. From top to bottom: a search box, one tab per menu of the
 * MenuAdapter, then the content declared inside this view in the layout. Tapping a tab drops its
 * panel over the content with a dimmed mask below it; tapping the same tab or the mask closes it.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Title colours for a closed tab and for the open tab, applied by updateTabs.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_OPEN = Color.parseColor("#36B76C");

    private TextView topSearchView;
    private LinearLayout tabLayout;
    private FrameLayout containerLayout;
    private FrameLayout panelLayout;
    private View maskView;
    /**
     * tabs and panels always have the same size after setMenuAdapter, and index i in both belongs
     * to menu i of the adapter.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> panels = new ArrayList<>();
    private MenuAdapter menuAdapter;
    /**
     * -1 while closed, otherwise the index of the only visible panel and the highlighted tab.
     */
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the views added in onFinishInflate stack in order: search box, tabs,
        // divider, content.
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children from the layout become the content under the bar.
        List<View> contentViews = new ArrayList<>();
        // The layout children are copied out first because removeAllViews detaches them; they are
        // then re-added into containerLayout below the bar.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        removeAllViews();
        Context context = getContext();

        topSearchView = new TextView(context);
        topSearchView.setText("搜索小区、地址");
        topSearchView.setTextColor(Color.parseColor("#999999"));
        topSearchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        topSearchView.setGravity(Gravity.CENTER_VERTICAL);
        topSearchView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        topSearchView.setPadding(dp(12), 0, dp(12), 0);
        // A 36dp high box, inset 12dp at the sides and 8dp above and below.
        LayoutParams searchParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(36));
        searchParams.setMargins(dp(12), dp(8), dp(12), dp(8));
        addView(topSearchView, searchParams);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Height is 1 raw pixel, not converted from dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        containerLayout = new FrameLayout(context);
        // Zero height with weight 1 gives the container all height left under the bar.
        addView(containerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        for (View content : contentViews) {
            containerLayout.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Added after the content and before panelLayout, so the FrameLayout draws the mask over
        // the content and the panels over the mask.
        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#88000000"));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(v -> close());
        containerLayout.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        panelLayout = new FrameLayout(context);
        panelLayout.setVisibility(GONE);
        // panelLayout fills the container but is not clickable itself, so a tap below a
        // wrap_content panel passes through to the mask and closes the menu.
        containerLayout.addView(panelLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab and one (hidden) panel per menu of the adapter.
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        this.menuAdapter = adapter;
        // Closing first resets openPosition and hides the old panels before they are removed, so a
        // rebuilt menu starts closed.
        close();
        tabLayout.removeAllViews();
        panelLayout.removeAllViews();
        tabs.clear();
        panels.clear();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            // Copied to a final local so each tab's listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> switchMenu(position));
            // Zero width with weight 1 splits the bar evenly, e.g. four menus give each tab a
            // quarter.
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);

            View panel = adapter.getView(i, panelLayout);
            // A blank view stands in for a missing panel so panels stays aligned with tabs.
            if (panel == null) {
                panel = new View(getContext());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin keeps part of the mask visible below the panel.
            params.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            // Taps inside a panel must not reach the mask behind it.
            panel.setClickable(true);
            panelLayout.addView(panel, params);
            panels.add(panel);
        }
        // Draws every title with the closed arrow, since openPosition is -1 here.
        updateTabs();
    }

    private void switchMenu(int position) {
        // A second tap on the open tab closes it instead of reopening it.
        if (openPosition == position) {
            close();
            return;
        }
        // Only the chosen panel stays visible; e.g. with menu 0 open, tapping tab 2 hides panel 0,
        // shows panel 2, and updateTabs turns tab 0 back to the normal colour.
        for (int i = 0; i < panels.size(); i++) {
            panels.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        openPosition = position;
        panelLayout.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        updateTabs();
    }

    /**
     * Hides any open panel and its mask.
     */
    public void close() {
        // Reset before the null check so the state reads closed even when close runs before the
        // views exist.
        openPosition = -1;
        if (panelLayout == null) {
            return;
        }
        for (View panel : panels) {
            panel.setVisibility(GONE);
        }
        panelLayout.setVisibility(GONE);
        maskView.setVisibility(GONE);
        updateTabs();
    }

    private void updateTabs() {
        // Before an adapter is set there are no titles to draw.
        if (menuAdapter == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            boolean open = i == openPosition;
            // The open tab gets an up arrow and the highlight colour, every other tab a down
            // arrow.
            tabs.get(i).setText(menuAdapter.getMenuTitle(i) + (open ? " ▴" : " ▾"));
            tabs.get(i).setTextColor(open ? COLOR_OPEN : COLOR_NORMAL);
        }
    }

    /**
     * The search box above the tabs; the screen decides what tapping it does.
     */
    public View getTopSearchView() {
        return topSearchView;
    }

    /**
     * dp to whole pixels, rounded to the nearest, e.g. 12dp at density 2.0 gives 24px.
     */
    private int dp(float value) {
        return DpUtils.dip2px(getContext(), value);
    }
}
