package com.cyleto.common.ui.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star input of the review form: five stars, whole steps; getRating() gives the score.
 */
public class SamRatingBar extends RatingBar {

    public SamRatingBar(Context context) {
        this(context, null);
    }

    public SamRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public SamRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumStars(5);
        setStepSize(1f);
    }
}
