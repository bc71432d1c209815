/*
 * Builds a SpannableString over the text and gives each SpanInfo's first match its own LabelSpan.
 * The span measures and draws with a copy of the passed paint, set to the info's size and weight,
 * so getSize and draw agree on the text width. draw paints the rounded background first and then
 * the text over it with that same copy.
 */
package com.cyleto.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Styles parts of a text: each SpanInfo's text, where it first occurs, is drawn as a label with
 * its own size and colour on a rounded background.
 */
public class TextColorSizeHelper {

    private TextColorSizeHelper() {
    }

    public static class SpanInfo {
        public String text;
        /** Text size in px. */
        public int textSize;
        public int textColor;
        public int backgroundColor;
        /** Corner radius of the background in px. */
        public int radius;
        public boolean isBold;

        public SpanInfo(String text, int textSize, int textColor, int backgroundColor, int radius, boolean isBold) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.radius = radius;
            this.isBold = isBold;
        }
    }

    public static CharSequence getTextSpan(Context context, String text, List<SpanInfo> infos) {
        SpannableString spannable = new SpannableString(text);
        for (SpanInfo info : infos) {
            // Only the first match is styled, so a later repeat of the same text stays plain, and
            // two infos with equal text both target that one range.
            int start = text.indexOf(info.text);
            // An empty text would match at index 0 and cover nothing, so it is skipped like a text
            // that is not found.
            if (start < 0 || info.text.isEmpty()) {
                continue;
            }
            spannable.setSpan(new LabelSpan(info), start, start + info.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static class LabelSpan extends ReplacementSpan {
        private final SpanInfo info;

        LabelSpan(SpanInfo info) {
            this.info = info;
        }

        private Paint labelPaint(Paint paint) {
            // Copying keeps the size, typeface and colour changes off the paint the view passes
            // in, which it uses for the rest of its text.
            Paint p = new Paint(paint);
            p.setTextSize(info.textSize);
            p.setTypeface(info.isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return p;
        }

        private float padding() {
            // Padding scales with the text size: textSize 30 gives 10 px.
            return info.textSize / 3f;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is the label text plus three paddings, one on each side inside the
            // background and one as a gap after it. For example, text 60 px wide at textSize 30
            // takes 90 px.
            return (int) (labelPaint(paint).measureText(text, start, end) + padding() * 3);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Paint p = labelPaint(paint);
            float width = p.measureText(text, start, end);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textTop = y + fm.ascent;
            float textBottom = y + fm.descent;
            p.setColor(info.backgroundColor);
            // y is the baseline and ascent is negative, so the box reaches half a padding above
            // and below the glyphs. It spans the text width plus two paddings, which leaves the
            // third padding from getSize empty to its right.
            RectF rect = new RectF(x, textTop - padding() / 2, x + width + padding() * 2, textBottom + padding() / 2);
            canvas.drawRoundRect(rect, info.radius, info.radius, p);
            p.setColor(info.textColor);
            canvas.drawText(text, start, end, x + padding(), y, p);
        }
    }
}
