package com.lanvevio.user.widget.filter.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.lanvevio.user.widget.filter.filter.view.FilterCheckedOrDrawableLeftTextView;
import com.lanvevio.user.widget.filter.filter.view.FilterCheckedTextView;

import java.util.List;

/**
 * One checkable text row per item, the text given by provideText. With drawableLeft the rows show
 * their checked state as a mark on the left (FilterCheckedOrDrawableLeftTextView), otherwise by
 * colour. The row view itself is the Checkable one, so a single-choice ListView checks it.
 */
public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {

    private final boolean drawableLeft;

    public SimpleTextAdapter(List<T> list, Context context, boolean drawableLeft) {
        super(list, context);
        this.drawableLeft = drawableLeft;
    }

    public abstract String provideText(T t);

    /**
     * Lets a panel adjust a row after its text is set.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView, int position) {
    }

    /**
     * The list the rows are drawn from.
     */
    public List<T> getAllData() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView checkedTextView;
        if (convertView instanceof FilterCheckedTextView) {
            checkedTextView = (FilterCheckedTextView) convertView;
        } else {
            checkedTextView = drawableLeft ? new FilterCheckedOrDrawableLeftTextView(context)
                    : new FilterCheckedTextView(context);
            checkedTextView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dip2px(context, 44)));
            checkedTextView.setGravity(Gravity.CENTER_VERTICAL);
            checkedTextView.setPadding(DpUtils.dip2px(context, 15), 0, DpUtils.dip2px(context, 15), 0);
            checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkedTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        checkedTextView.setText(provideText(getItem(position)));
        initCheckedTextView(checkedTextView, position);
        return checkedTextView;
    }
}
