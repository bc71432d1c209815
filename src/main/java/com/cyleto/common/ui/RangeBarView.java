/*
 * Maps values to pixels along a track inset by the thumb radius from each padded edge, so a thumb
 * at either end stays inside the view. setDatas fixes the scale and resets the thumbs, and
 * setCircleMoveCoordinateByValue moves them without a report. On touch down the nearer thumb is
 * chosen. Each down or move snaps the finger to the nearest step and moves only that thumb, never
 * past the other one. The listener hears only real changes, and the parent cannot take the gesture
 * until up or cancel.
 */
package com.cyleto.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two round thumbs choosing a range between a minimum and a maximum, in
 * steps of a slice value. Each drag that changes the range reports the new start and end.
 */
public class RangeBarView extends View {

    public interface OnMoveValueListener {
        void onMoveValue(int start, int end);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10dp); it is also the inset of the track ends.
     */
    private final float radius;

    private int minValue = 0;
    private int maxValue = 100;
    private int sliceValue = 1;
    private int startValue = 0;
    private int endValue = 100;
    private OnMoveValueListener listener;
    /** 0 none, 1 start thumb, 2 end thumb. */
    private int dragging = 0;

    public RangeBarView(Context context) {
        this(context, null);
    }

    public RangeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(Color.parseColor("#FFB400"));
        rangePaint.setStrokeWidth(3 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbEdgePaint.setColor(Color.parseColor("#FFB400"));
        thumbEdgePaint.setStyle(Paint.Style.STROKE);
        thumbEdgePaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the scale (min..max in steps of slice) and the listener; the thumbs go to both ends.
     */
    public void setDatas(int min, int max, int slice, OnMoveValueListener listener) {
        // Expects max above min and slice above zero: xOf divides by max - min and valueOf by
        // slice. Resetting the thumbs here does not call the listener.
        this.minValue = min;
        this.maxValue = max;
        this.sliceValue = slice;
        this.listener = listener;
        this.startValue = minValue;
        this.endValue = maxValue;
        invalidate();
    }

    /**
     * Moves the two thumbs to the given values, without reporting them.
     */
    public void setCircleMoveCoordinateByValue(int start, int end) {
        // Arguments given in reverse are put in order and clamped to min..max, but they are not
        // snapped to a step.
        startValue = clamp(Math.min(start, end));
        endValue = clamp(Math.max(start, end));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius;
    }

    private float xOf(int value) {
        // Linear map. Example: min 0, max 100 and a track from 20 to 220 px put value 25 at 20 +
        // 200 * 25 / 100 = 70.
        return left() + (right() - left()) * (value - minValue) / (float) (maxValue - minValue);
    }

    private int valueOf(float x) {
        // The floor of 1 keeps the division finite before the view has a width.
        float ratio = (x - left()) / Math.max(1f, right() - left());
        float raw = minValue + ratio * (maxValue - minValue);
        // Snaps to the nearest multiple of slice counted from min. Example: min 0, slice 10, raw
        // 37.4 gives round(3.74) = 4, so 40. A finger beyond either end is pulled back by clamp.
        int stepped = minValue + Math.round((raw - minValue) / sliceValue) * sliceValue;
        return clamp(stepped);
    }

    private int clamp(int value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float startX = xOf(startValue);
        float endX = xOf(endValue);
        canvas.drawLine(left(), cy, right(), cy, trackPaint);
        canvas.drawLine(startX, cy, endX, cy, rangePaint);
        for (float x : new float[]{startX, endX}) {
            // Both circles are inset by the ring's stroke width, so the ring's outer edge stays
            // within radius.
            canvas.drawCircle(x, cy, radius - thumbEdgePaint.getStrokeWidth(), thumbPaint);
            canvas.drawCircle(x, cy, radius - thumbEdgePaint.getStrokeWidth(), thumbEdgePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins; a tie goes to the start thumb.
                dragging = Math.abs(x - xOf(startValue)) <= Math.abs(x - xOf(endValue)) ? 1 : 2;
                // With both thumbs on one value, the tie rule would always pick start, which can
                // only move left. A touch to their right picks end, so the range can open either
                // way.
                if (startValue == endValue && x > xOf(endValue)) {
                    dragging = 2;
                }
                // Stops a scrolling parent from taking over the drag; this is released on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        int value = valueOf(x);
        int oldStart = startValue;
        int oldEnd = endValue;
        if (dragging == 1) {
            // Each thumb stops at the other, so start never exceeds end.
            startValue = Math.min(value, endValue);
        } else if (dragging == 2) {
            endValue = Math.max(value, startValue);
        }
        // A move that stays within one step changes nothing, so there is no redraw and no report.
        if (oldStart != startValue || oldEnd != endValue) {
            invalidate();
            if (listener != null) {
                listener.onMoveValue(startValue, endValue);
            }
        }
    }
}
