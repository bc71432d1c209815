/*
 * A checkable filter text view that marks its state with a left drawable. setChecked stores the
 * flag, swaps the left drawable between btn_bg_yello_filter_city and btn_bg_tran_filter_city with
 * 10 dp padding, and refreshes drawable state. That refresh calls onCreateDrawableState, which
 * adds state_checked while the view is checked, and toggle flips the stored flag through
 * setChecked.
 */
package com.lanvevio.user.widget.filter.filter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;

public class FilterCheckedOrDrawableLeftTextView extends FilterCheckedTextView implements Checkable {

    public FilterCheckedOrDrawableLeftTextView(@NonNull Context context) {
        this(context, null);
    }

    public FilterCheckedOrDrawableLeftTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterCheckedOrDrawableLeftTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked;

    @Override
    public void setChecked(boolean isChecked) {
        // The drawable is reapplied on every call, even when the flag did not change.
        if (isChecked != mChecked) {
            mChecked = isChecked;
        }
        // The choice follows the argument, which matches mChecked after the update above.
        Drawable drawable = getContext().getResources().getDrawable(isChecked ? R.drawable.btn_bg_yello_filter_city : R.drawable.btn_bg_tran_filter_city);
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        setCompoundDrawablePadding(DpUtils.dip2px(getContext(), 10));
        refreshDrawableState();

    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
