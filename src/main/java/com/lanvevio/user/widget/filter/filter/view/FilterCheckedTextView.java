/*
 * Holds a checked flag of its own and adds state_checked to the drawable state when it is set, so
 * the text colour list and any background selector react to it. A single-choice ListView drives it
 * through setChecked; grid cells can use setSelected instead, which the colour list treats the
 * same way.
 */
package com.lanvevio.user.widget.filter.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for a filter option that can be checked (list rows) or selected (grid cells); either
 * state draws the text in the highlight colour and is exposed to selectors.
 */
public class FilterCheckedTextView extends AppCompatTextView implements Checkable {

    /**
     * Merged into the drawable state only while mChecked is true.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public FilterCheckedTextView(@NonNull Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FilterCheckedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int highlight = Color.parseColor("#36B76C");
        // The first matching row wins: checked or selected gives the highlight colour, and the
        // empty state set matches everything else.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{highlight, highlight, Color.parseColor("#333333")}));
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the flag really changes.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }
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
        // The extra slot leaves room for state_checked, which mergeDrawableStates writes into the
        // same array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
