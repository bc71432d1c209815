package com.lanvevio.user.widget.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date-range picker shown from the bottom: twelve months from the current one, a week row per
 * line starting on Sunday. The first tap picks the start day, a later day ends the range; the
 * range is then reported as two "yyyy-MM-dd" strings and the dialog closes. Past days cannot be
 * picked. setInitDate must be called before show().
 */
public class CalendarDialog extends Dialog {

    /**
     * Receives the picked range as "yyyy-MM-dd" strings, the end after the start.
     */
    public interface OnDialogCalendarListener {
        void OnDialogCalendarListener(String startDate, String endDate);
    }

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private OnDialogCalendarListener onDialogCalendarListener;
    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;
    private final ArrayList<DateBean> data = new ArrayList<>();
    private CalendarAdapter adapter;
    private DateBean startDate;
    private DateBean endDate;

    public CalendarDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar);
        recyclerView = findViewById(R.id.recyclerViewCalendar);
        layoutManager = new GridLayoutManager(context, 7);
        // Month headings take the whole row, days one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return data.get(position).getItemType() == DateBean.item_type_month ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        TextView tvClose = findViewById(R.id.tvCalendarClose);
        tvClose.setOnClickListener(v -> dismiss());
    }

    public OnDialogCalendarListener getOnDialogCalendarListener() {
        return onDialogCalendarListener;
    }

    public void setOnDialogCalendarListener(OnDialogCalendarListener onDialogCalendarListener) {
        this.onDialogCalendarListener = onDialogCalendarListener;
    }

    /**
     * Fills the months and marks the range startTime to endTime ("yyyy-MM-dd"). Days in
     * workdayList ("yyyyMMdd") are tagged 班 and days in holidayList 假; holidayTagMap gives the
     * names shown instead of the day number.
     */
    public void setInitDate(boolean isDefault, String startTime, String endTime, List<String> holidayList,
                            List<String> workdayList, Map holidayTagMap) {
        CalendarDataInit calendarDataInit = CalendarDataInit.getInstance(
                new CalendarDataInit.Builder(isDefault, 12, null, startTime, endTime));
        data.clear();
        data.addAll(calendarDataInit.getDataAll());
        startDate = null;
        endDate = null;
        // The day list is built once per process, so the range is marked again here from the
        // times handed in.
        int startPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            DateBean bean = data.get(i);
            if (!isDay(bean)) {
                continue;
            }
            String key = keyFormat.format(bean.getDate());
            if (workdayList != null && workdayList.contains(key)) {
                bean.setDesc("班");
            }
            if (holidayList != null && holidayList.contains(key)) {
                bean.setDesc("假");
            }
            String day = dayFormat.format(bean.getDate());
            if (day.equals(startTime)) {
                startDate = bean;
                startPosition = i;
            } else if (day.equals(endTime)) {
                endDate = bean;
            }
        }
        if (startDate == null || endDate == null) {
            startDate = null;
            endDate = null;
        }
        markRange();
        adapter = new CalendarAdapter(getContext(), data, holidayTagMap);
        adapter.setOnRecyclerviewItemClick((view, position) -> onDayClick(position));
        recyclerView.setAdapter(adapter);
        // Opens on the month holding the start day.
        while (startPosition > 0 && data.get(startPosition).getItemType() != DateBean.item_type_month) {
            startPosition--;
        }
        layoutManager.scrollToPositionWithOffset(startPosition, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.white);
            int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.7f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * A real day cell: not a month heading and not a blank that fills the first or last week.
     */
    private boolean isDay(DateBean bean) {
        return bean.getItemType() == DateBean.item_type_day && bean.getDate() != null
                && bean.getDay() != null && !bean.getDay().isEmpty();
    }

    private boolean isPast(DateBean bean) {
        return dayFormat.format(bean.getDate()).compareTo(dayFormat.format(new Date())) < 0;
    }

    private void onDayClick(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        DateBean bean = data.get(position);
        if (!isDay(bean) || isPast(bean)) {
            return;
        }
        if (startDate == null || endDate != null || !bean.getDate().after(startDate.getDate())) {
            // A new range starts: first tap, tap after a finished range, or a day not after the start.
            startDate = bean;
            endDate = null;
            markRange();
            adapter.notifyDataSetChanged();
            return;
        }
        endDate = bean;
        markRange();
        adapter.notifyDataSetChanged();
        if (onDialogCalendarListener != null) {
            onDialogCalendarListener.OnDialogCalendarListener(dayFormat.format(startDate.getDate()),
                    dayFormat.format(endDate.getDate()));
        }
        // A short pause lets the finished range show before the dialog closes.
        recyclerView.postDelayed(this::dismiss, 300);
    }

    /**
     * Sets every day's state from startDate and endDate: begin, end, selected in between, normal
     * elsewhere.
     */
    private void markRange() {
        for (DateBean bean : data) {
            if (bean.getItemType() != DateBean.item_type_day) {
                continue;
            }
            int state = DateBean.ITEM_STATE_NORMAL;
            if (bean == startDate) {
                state = DateBean.ITEM_STATE_BEGIN_DATE;
            } else if (bean == endDate) {
                state = DateBean.ITEM_STATE_END_DATE;
            } else if (startDate != null && endDate != null && isDay(bean)
                    && bean.getDate().after(startDate.getDate()) && bean.getDate().before(endDate.getDate())) {
                state = DateBean.ITEM_STATE_SELECTED;
            }
            bean.setItemState(state);
        }
    }
}
