/*
 * A single-choice list panel whose row taps record the chosen UnitTypeBean and its position in the
 * shared FilterUtils instance. Its confirm and reset buttons report panel position 2 to an
 * OnFilterDoneListener. setSingleListAdapter must be called before setList, and
 * setOnFilterDoneListener before either button is pressed, because both fields are used without
 * null checks.
 */
package com.lanvevio.user.widget.filter.filter.typeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.bean.UnitTypeBean;
import com.lanvevio.user.widget.filter.filter.adapter.BaseBaseAdapter;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;
import com.lanvevio.user.widget.filter.filter.util.FilterUtils;

import java.util.List;

public class FilterOneListView<DATA> extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lvList;
    private BaseBaseAdapter<DATA> mAdapter;
    private TextView mTvBtnSuc;
    private View mLayoutReset;

    private OnFilterDoneListener onFilterDoneListener;

    public FilterOneListView(Context context) {
        this(context, null);
    }

    public FilterOneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterOneListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Inflates the list and a bottom bar holding the confirm text and the reset area; this view
     * handles row taps and both button clicks itself.
     */
    private void init(Context context) {
        this.setOrientation(VERTICAL);
        inflate(context, R.layout.filter_one_list, this);
        lvList = findViewById(R.id.lvList);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setOnItemClickListener(this);

        View bottomLayout = findViewById(R.id.bottomLayout);
        mTvBtnSuc = (TextView) bottomLayout.findViewById(R.id.tvBtnSuc);
        mLayoutReset = bottomLayout.findViewById(R.id.llBtnReset);

        mTvBtnSuc.setOnClickListener(this);
        mLayoutReset.setOnClickListener(this);

    }

    public FilterOneListView<DATA> setSingleListAdapter(final BaseBaseAdapter<DATA> adapter) {
        this.mAdapter = adapter;
        lvList.setAdapter(adapter);
        return this;
    }

    public FilterOneListView<DATA> setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
        return this;
    }

    /**
     * Replaces the adapter data and, unless position is -1, marks that row checked; with -1 this
     * call checks no row.
     */
    public void setList(List<DATA> list, int position) {
        mAdapter.setList(list);
        if (position != -1) {
            lvList.setItemChecked(position, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lvList.setItemChecked(position, true);
        // The adapter's items must be UnitTypeBean objects whatever DATA is, or this cast throws
        // ClassCastException.
        FilterUtils.instance().unitTypeBean = (UnitTypeBean) mAdapter.getItem(position);
        FilterUtils.instance().unitTypePosition = position;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvBtnSuc) {
            // Confirm only notifies; the choice is already in FilterUtils from the last row tap.
            onFilterDoneListener.onFilterDone(2);

        } else if (v == mLayoutReset) {
            // In single-choice mode, checking position -1 takes the check off every real row,
            // clearing the highlight.
            lvList.setItemChecked(-1, true);
            FilterUtils.instance().unitTypeBean = null;
            FilterUtils.instance().unitTypePosition = -1;
            onFilterDoneListener.onFilterReset(2);

        }

    }
}
