/*
 * A rent filter panel that pairs a single-choice list of RentBean presets with a RangeBarView for
 * a custom range, both storing their choice in the shared FilterUtils instance. Dragging the bar
 * writes the range and clears any preset, while tapping a preset leaves the stored range as it is.
 * Confirm and reset report panel position 1. The adapter and listener must be set before use, and
 * setRangeData must run to register this view with the bar.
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
import com.lanvevio.user.widget.filter.bean.RentBean;
import com.lanvevio.user.widget.filter.filter.adapter.BaseBaseAdapter;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;
import com.lanvevio.user.widget.filter.filter.util.FilterUtils;
import com.cyleto.common.ui.RangeBarView;

import java.util.List;

public class FilterOneRangeListView<DATA> extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, RangeBarView.OnMoveValueListener {

    private ListView lvList;
    private BaseBaseAdapter<DATA> mAdapter;
    private TextView mTvBtnSuc;
    private View mLayoutReset;
    private RangeBarView mRangeBarView;
    private TextView mRangeTextNum;

    private OnFilterDoneListener onFilterDoneListener;

    /**
     * Exposes the bar so callers can configure it directly.
     */
    public RangeBarView getRangeBarView() {
        return mRangeBarView;
    }

    public FilterOneRangeListView(Context context) {
        this(context, null);
    }

    public FilterOneRangeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterOneRangeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the list, range bar, range label and buttons; the bar reports moves only after
     * setRangeData registers this view.
     */
    private void init(Context context) {
        this.setOrientation(VERTICAL);
        inflate(context, R.layout.filter_one_rang_list, this);
        lvList = findViewById(R.id.lvList);
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setOnItemClickListener(this);
        View bottomLayout = findViewById(R.id.bottomLayout);
        mRangeBarView = bottomLayout.findViewById(R.id.viewRangeBar);
        mRangeTextNum = bottomLayout.findViewById(R.id.tvRangeNum);

        mTvBtnSuc = (TextView) bottomLayout.findViewById(R.id.tvBtnSuc);
        mLayoutReset = bottomLayout.findViewById(R.id.llBtnReset);

        mTvBtnSuc.setOnClickListener(this);
        mLayoutReset.setOnClickListener(this);

    }

    /**
     * Must be called before setList or any row tap, since both use mAdapter.
     */
    public FilterOneRangeListView<DATA> setSingleListAdapter(final BaseBaseAdapter<DATA> adapter) {
        this.mAdapter = adapter;
        lvList.setAdapter(adapter);
        return this;
    }



    @Override
    public void onClick(View v) {
        if (v == mTvBtnSuc) {
            onFilterDoneListener.onFilterDone(1);

        } else if (v == mLayoutReset) {
            // Reset clears only the preset choice and its check; rangeRentStart and rangeRentEnd
            // keep their values.
            lvList.setItemChecked(-1, true);
            FilterUtils.instance().rentBean = null;
            FilterUtils.instance().rentPosition = -1;
            onFilterDoneListener.onFilterReset(1);

        }

    }

    /**
     * Called by the bar as its handles move; for start 1000 and end 3000 the label reads
     * "1000-3000".
     */
    @Override
    public void onMoveValue(int start, int end) {
        mRangeTextNum.setText(start + "-" + end);
        FilterUtils.instance().rangeRentStart = start;
        FilterUtils.instance().rangeRentEnd = end;
        // Dropping the preset and its check makes the dragged range the only rent choice held.
        FilterUtils.instance().rentBean = null;
        FilterUtils.instance().rentPosition = -1;
        lvList.setItemChecked(-1, true);

    }


    public FilterOneRangeListView<DATA> setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
        return this;
    }

    /**
     * Replaces the adapter data and checks the given row unless position is -1.
     */
    public void setList(List<DATA> list, int position) {
        mAdapter.setList(list);
        if (position != -1) {
            lvList.setItemChecked(position, true);
        }
    }

    public void setRangeData(int currVlueStart, int currVlueEnd, int minVlue, int maxVlue, int sliceValue) {

        // Passing this view as the listener is what routes bar drags to onMoveValue. The label
        // shows the range already stored in FilterUtils.
        mRangeBarView.setDatas(minVlue, maxVlue, sliceValue, this);
        mRangeTextNum.setText(FilterUtils.instance().rangeRentStart + "-" + FilterUtils.instance().rangeRentEnd);
    }


    /**
     * Sets the label and the bar's handles to the range stored in FilterUtils, so the bar matches
     * the stored values.
     */
    public void setCircleMoveCoordinateByValue() {

        mRangeTextNum.setText(FilterUtils.instance().rangeRentStart + "-" + FilterUtils.instance().rangeRentEnd);
        mRangeBarView.setCircleMoveCoordinateByValue(FilterUtils.instance().rangeRentStart, FilterUtils.instance().rangeRentEnd);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cast requires the adapter's items to be RentBean objects; the stored range values
        // are left unchanged.
        FilterUtils.instance().rentBean = (RentBean) mAdapter.getItem(position);
        FilterUtils.instance().rentPosition = position;
        lvList.setItemChecked(position, true);

    }
}
