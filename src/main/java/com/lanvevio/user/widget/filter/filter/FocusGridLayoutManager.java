package com.lanvevio.user.widget.filter.filter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout for the filter options that keeps focus moves inside the grid: a move that finds
 * no view in the grid stays on the focused cell instead of leaving the panel.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        View next = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        return next != null ? next : focused;
    }
}
