/*
 * leftAdapter and rightAdapter must be set before setLeftList, setRightList or any tap, since
 * those go straight to the adapters. The setters return this so a panel can be configured in one
 * chain. leftCheckedPosition links the two lists: setLeftList and left taps write it, and a right
 * tap reads it to hand the listener the district together with the tapped street. The bottom bar's
 * confirm and reset buttons report through the OnFilterDoneListener and do nothing without one.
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
import com.lanvevio.user.widget.filter.filter.adapter.BaseBaseAdapter;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;

import java.util.List;

/**
 * Two side-by-side lists: districts on the left, the chosen district's streets on the right.
 * Tapping a district asks the left listener for its streets; tapping a street tells the right
 * listener. Confirm and reset report position 0.
 */
public class FilterCityDoubleListView<LEFTD, RIGHTD> extends LinearLayout implements View.OnClickListener {

    /**
     * Returns the right-hand list for the tapped left item (may be empty or null).
     */
    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        /**
         * Called on each left tap; whatever it returns replaces the right list, and null shows as
         * empty.
         */
        List<RIGHTD> provideRightList(LEFTD leftData, int position);
    }

    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD leftData, RIGHTD rightData);
    }

    private ListView lvLeft;
    private ListView lvRight;
    private BaseBaseAdapter<LEFTD> mLeftAdapter;
    private BaseBaseAdapter<RIGHTD> mRightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;
    private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;
    private OnFilterDoneListener onFilterDoneListener;
    private TextView mTvBtnSuc;
    private View mLayoutReset;
    /**
     * -1 when no left row is chosen; a right tap then reaches no listener.
     */
    private int leftCheckedPosition = -1;

    public FilterCityDoubleListView(Context context) {
        this(context, null);
    }

    public FilterCityDoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates filter_double_list attached to this view; the lists and the bottom bar buttons
        // are looked up by id from it.
        inflate(context, R.layout.filter_double_list, this);
        lvLeft = findViewById(R.id.lvLeft);
        lvRight = findViewById(R.id.lvRight);
        // Single choice makes setItemChecked uncheck the previous row, so each list shows at most
        // one checked row when its rows are Checkable.
        lvLeft.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvLeft.setOnItemClickListener(this::onLeftItemClick);
        lvRight.setOnItemClickListener(this::onRightItemClick);

        View bottomLayout = findViewById(R.id.bottomLayout);
        mTvBtnSuc = bottomLayout.findViewById(R.id.tvBtnSuc);
        mLayoutReset = bottomLayout.findViewById(R.id.llBtnReset);
        mTvBtnSuc.setOnClickListener(this);
        mLayoutReset.setOnClickListener(this);
    }

    /**
     * Must be called before setLeftList, which writes through mLeftAdapter.
     */
    public FilterCityDoubleListView<LEFTD, RIGHTD> leftAdapter(BaseBaseAdapter<LEFTD> leftAdapter) {
        mLeftAdapter = leftAdapter;
        lvLeft.setAdapter(leftAdapter);
        return this;
    }

    public FilterCityDoubleListView<LEFTD, RIGHTD> rightAdapter(BaseBaseAdapter<RIGHTD> rightAdapter) {
        mRightAdapter = rightAdapter;
        lvRight.setAdapter(rightAdapter);
        return this;
    }

    public FilterCityDoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        mOnLeftItemClickListener = listener;
        return this;
    }

    public FilterCityDoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        mOnRightItemClickListener = listener;
        return this;
    }

    public FilterCityDoubleListView<LEFTD, RIGHTD> setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener) {
        this.onFilterDoneListener = onFilterDoneListener;
        return this;
    }

    public ListView getLeftListView() {
        return lvLeft;
    }

    public ListView getRightListView() {
        return lvRight;
    }

    /**
     * Shows list on the left with checkPosition checked (-1 checks nothing).
     */
    public void setLeftList(List<LEFTD> list, int checkPosition) {
        // A null list shows as empty, because BaseBaseAdapter swaps it for a new list.
        mLeftAdapter.setList(list);
        // Stored even as -1, so after a refill with nothing checked a right tap no longer reports
        // the old district.
        leftCheckedPosition = checkPosition;
        // Old checks are cleared first because their positions belong to the previous list.
        lvLeft.clearChoices();
        if (checkPosition != -1) {
            lvLeft.setItemChecked(checkPosition, true);
        }
    }

    /**
     * Shows list on the right with checkPosition checked (-1 checks nothing).
     */
    public void setRightList(List<RIGHTD> list, int checkPosition) {
        mRightAdapter.setList(list);
        lvRight.clearChoices();
        if (checkPosition != -1) {
            lvRight.setItemChecked(checkPosition, true);
        }
    }

    private void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read before any state changes so the listener gets the tapped district.
        LEFTD item = mLeftAdapter.getItem(position);
        leftCheckedPosition = position;
        lvLeft.setItemChecked(position, true);
        // Without a listener the right list keeps the streets shown before.
        if (mOnLeftItemClickListener != null) {
            List<RIGHTD> rightList = mOnLeftItemClickListener.provideRightList(item, position);
            // A district without loaded streets shows an empty right list until they arrive.
            setRightList(rightList, -1);
        }
    }

    private void onRightItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is checked even when no callback follows.
        lvRight.setItemChecked(position, true);
        // Skips the callback when no district is chosen or the stored position is past the end of
        // the left list, e.g. position 5 after the list was replaced by one of 3 items.
        if (mOnRightItemClickListener != null && leftCheckedPosition >= 0
                && leftCheckedPosition < mLeftAdapter.getCount()) {
            mOnRightItemClickListener.onRightItemClick(mLeftAdapter.getItem(leftCheckedPosition),
                    mRightAdapter.getItem(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (onFilterDoneListener == null) {
            return;
        }
        // Both buttons report position 0, not the checked rows.
        if (v == mTvBtnSuc) {
            onFilterDoneListener.onFilterDone(0);
        } else if (v == mLayoutReset) {
            onFilterDoneListener.onFilterReset(0);
        }
    }
}
