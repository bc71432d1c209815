/*
 * Shows three grouped lists of filter options from a FilterBean in one RecyclerView grid, where
 * header rows span the full width and option cells share rows. Callers chain
 * setOnFilterDoneListener and setFilterBean, then call build. build creates the grid layout
 * manager and a MultiGridAdapter, and reads the lists and the listener as they stand at that
 * moment, so both setters must run before it.
 */
package com.lanvevio.user.widget.filter.filter.typeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.bean.AcreageBean;
import com.lanvevio.user.widget.filter.bean.FilterBean;
import com.lanvevio.user.widget.filter.bean.HighlightsBean;
import com.lanvevio.user.widget.filter.bean.TowardsBean;
import com.lanvevio.user.widget.filter.filter.FocusGridLayoutManager;
import com.lanvevio.user.widget.filter.filter.adapter.MultiGridAdapter;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;

public class FilterMultiGridView<FirstBean, SeconBean, ThirdBean> extends LinearLayout {

    private Context mcontext;
    private MultiGridAdapter multiGridAdapter;
    private OnFilterDoneListener mOnFilterDoneListener;
    private FilterBean filterBean;
    private ArrayList<AcreageBean> acreageList;
    private ArrayList<HighlightsBean> highlightList;
    private ArrayList<TowardsBean> towardsList;


    RecyclerView recyclerView;

    public FilterMultiGridView(Context context) {
        this(context, null);
        this.mcontext = context;
    }

    public FilterMultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mcontext = context;
        init(context);
    }

    public FilterMultiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mcontext = context;
        init(context);
    }

    @SuppressLint("NewApi")
    public FilterMultiGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mcontext = context;
        init(context);
    }


    /**
     * Inflates the grid layout into this view and keeps its RecyclerView, which stays without
     * layout manager or adapter until build runs.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.filter_activity_multi_grid, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        setBackgroundColor(getResources().getColor(R.color.transparent));


    }

    public FilterMultiGridView<FirstBean, SeconBean, ThirdBean> setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.mOnFilterDoneListener = onFilterDoneListener;
        return this;
    }

    public FilterMultiGridView<FirstBean, SeconBean, ThirdBean> setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
        // Keeps the three lists that build and the span lookup index into; the bean must be
        // non-null because its getters are called directly.
        acreageList = filterBean.getAcreageList();
        highlightList = filterBean.getHighlightList();
        towardsList = filterBean.getTowardsList();

        return this;
    }


    public FilterMultiGridView<FirstBean, SeconBean, ThirdBean> build() {

        // Each row has 20 spans, so cells of span 6 fit three to a row (18 spans) and cells of
        // span 4 fit five to a row.
        FocusGridLayoutManager gridLayoutManager = new FocusGridLayoutManager(getContext(), 20);
        // Adapter positions run as one header followed by that group's items, for each group in
        // turn. With 5 acreage, 4 highlight and 3 towards items, headers sit at 0, 6, 11 and 15,
        // positions 1–5 and 7–10 take 6 spans, and 12–14 take 4. All three lists must be non-null,
        // since every lookup calls size on them.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section headers span the full row
                if (position == 0 || position == acreageList.size() + 1 || position == acreageList.size() + 1 + highlightList.size() + 1 || position == acreageList.size() + 1 + highlightList.size() + 1 + towardsList.size() + 1) {
                    return 20;
                } else if ((position > 0 && position < acreageList.size() + 1 + highlightList.size() + 1)) {
                    // Acreage and highlight items; header positions inside this range were already
                    // caught by the first test.
                    return 6;
                } else {
                    // Towards items, and any position past the last header test.
                    return 4;
                }
            }
        });
        // The listener is passed in here, so setting a different one on this view after build does
        // not reach the adapter.
        multiGridAdapter = new MultiGridAdapter(getContext(), this.mOnFilterDoneListener);
        multiGridAdapter.setAcreageList(acreageList, -1);
        multiGridAdapter.setHighlightList(highlightList, -1);
        multiGridAdapter.setTowardsList(towardsList, -1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(multiGridAdapter);
        return this;
    }
}
