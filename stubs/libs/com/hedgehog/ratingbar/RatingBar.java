// Stand-in for the hedgehog RatingBar library (com.hedgehog.ratingbar): a row of five stars drawn
// on a Canvas, filled up to the given count; any fraction shows as a half star.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final float GAP = 0.25f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * attrs goes only to View here, so XML settings such as star count, star drawables or
     * clickability have no effect, unlike the library, which reads them; touching the bar never
     * changes the rating either.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setStar(float starCount) {
        star = Math.max(0, Math.min(STAR_COUNT, starCount));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = 14 * getResources().getDisplayMetrics().density;
        int width = Math.round(size * (STAR_COUNT + (STAR_COUNT - 1) * GAP)) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(size) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(height, width / (STAR_COUNT + (STAR_COUNT - 1) * GAP));
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (height - size) / 2;
        int full = (int) star;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size * (1 + GAP);
            starPath(left, top, size);
            canvas.drawPath(path, emptyPaint);
            float part = i < full ? 1 : (i == full && star > full ? 0.5f : 0);
            if (part > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * part, top + size);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inside the square at (left, top). */
    private void starPath(float left, float top, float size) {
        float cx = left + size / 2, cy = top + size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        path.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
