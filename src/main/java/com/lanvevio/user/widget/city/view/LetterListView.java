/*
 * Draws 27 fixed labels evenly spaced down the view's padded height and maps touch positions back
 * to the same slots. onTouchEvent turns the finger's y into a slot index, stores it in choose and
 * reports the label whenever the index changes. onDraw highlights that slot and shades the bar
 * while showBackground is set. Both are reset when the finger lifts, so the next touch reports its
 * label again even if it is the same one.
 */
package com.lanvevio.user.widget.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar: "热门" then A to Z. Touching or sliding over it reports the label under the
 * finger each time it changes.
 */
public class LetterListView extends View {

    /**
     * Receives the label touched on the bar, e.g. "热门" or "B".
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This order sets both the drawing slots and which label a touch height maps to.
     */
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no slot is chosen, so nothing is highlighted and the first touched slot always
     * counts as a change.
     */
    private int choose = -1;
    private boolean showBackground;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBackground) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Each label gets an equal slice: a 540px bar gives 20px per label.
        float singleHeight = height / (float) LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            // Two-character labels are drawn smaller so they fit the bar's width.
            paint.setTextSize(Math.min(singleHeight * 0.8f, (LETTERS[i].length() > 1 ? 10 : 12) * density));
            paint.setColor(i == choose ? Color.parseColor("#36B76C") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent (ascent is negative) puts the glyphs' middle
            // at the slice centre. For slot 2 with 20px slices and no padding, the centre is at
            // 50px.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // This uses the same slicing as onDraw: y 45 in a 540px bar gives 45 / 540 * 27 = 2.25,
        // slot 2, "B". The cast truncates toward zero, so a y just above the top still gives slot
        // 0.
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showBackground = true;
                // fall through: the first touch selects too
            case MotionEvent.ACTION_MOVE:
                // Slots past either end, from sliding off the bar, are ignored, and the last
                // chosen label stays.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing choose lets the next touch on the same label report it again.
                showBackground = false;
                choose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
