// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a date/time picker built
// on Android's NumberPicker, one column per field the type flags switch on (year, month, day,
// hour, minute, second). Year, month and day keep inside the range given to the builder; fields
// not shown keep the value of the date the picker opened on.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private Calendar date = Calendar.getInstance();
    private NumberPicker year, month, day, hour, minute, second;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    protected void fill(LinearLayout content) {
        Calendar start = options.startDate, end = options.endDate;
        Calendar c = (Calendar) date.clone();
        if (start != null && c.before(start)) c = (Calendar) start.clone();
        if (end != null && c.after(end)) c = (Calendar) end.clone();
        boolean[] type = options.type;
        year = column(content, type[0], start != null ? start.get(Calendar.YEAR) : 1900,
                end != null ? end.get(Calendar.YEAR) : 2100, "年");
        month = column(content, type[1], 1, 12, "月");
        day = column(content, type[2], 1, 31, "日");
        hour = column(content, type[3], 0, 23, "时");
        minute = column(content, type[4], 0, 59, "分");
        second = column(content, type[5], 0, 59, "秒");
        year.setValue(c.get(Calendar.YEAR));
        limitDays();
        month.setValue(c.get(Calendar.MONTH) + 1);
        limitDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        second.setValue(c.get(Calendar.SECOND));
        year.setOnValueChangedListener((p, oldValue, newValue) -> limitDays());
        month.setOnValueChangedListener((p, oldValue, newValue) -> limitDays());
    }

    @Override
    protected void onSubmit(View submit) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour.getValue(), minute.getValue(), second.getValue());
        date = chosen;
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), submit);
        }
    }

    /** Keeps month and day inside the range and the month's length. */
    private void limitDays() {
        Calendar start = options.startDate, end = options.endDate;
        int y = year.getValue();
        boolean startYear = start != null && y == start.get(Calendar.YEAR);
        boolean endYear = end != null && y == end.get(Calendar.YEAR);
        bounds(month, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        boolean startMonth = startYear && m == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == end.get(Calendar.MONTH) + 1;
        bounds(day, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static void bounds(NumberPicker picker, int min, int max) {
        picker.setMinValue(Math.min(min, picker.getMaxValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }

    private NumberPicker column(LinearLayout content, boolean shown, int min, int max, String label) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (!options.centerLabel) {
            picker.setFormatter(value -> value + label);
        }
        if (!shown) {
            return picker;
        }
        content.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (options.centerLabel) {
            TextView text = new TextView(options.context);
            text.setText(label);
            content.addView(text);
        }
        return picker;
    }
}
