/*
 * A year, month and day picker whose day wheel is rebuilt for the selected year and month whenever
 * either of those wheels moves. Wheel positions are offsets: the year position is the year minus
 * startYear, the month position is Calendar's zero-based month, and the day position is the day
 * minus 1. Confirm turns the three positions back into a Date at midnight.
 */
package com.ixrevel.lele.wheel.view;

import android.content.Context;

import com.ixrevel.lele.wheel.adapter.NumericWheelAdapter;
import com.ixrevel.lele.wheel.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年、月、日三个滚轮，日的个数随年月变化（闰年二月 29 天）
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView wv_year, wv_month, wv_day;
    /**
     * Year position 0 stands for this year, and both setTime and selected depend on it.
     */
    private int startYear;
    private OnTimeSelectListener timeSelectListener;

    /** type: only YEAR_MONTH_DAY, the year, month and day wheels. */
    public TimePickerView(Context context, Type type) {
        super(context);
        wv_year = addWheel();
        wv_month = addWheel();
        wv_day = addWheel();
        // Shows 1 to 12 at positions 0 to 11, the same numbering as Calendar.MONTH.
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        OnItemSelectedListener dayFollower = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wv_year.setOnItemSelectedListener(dayFollower);
        wv_month.setOnItemSelectedListener(dayFollower);
        // Sets the years and builds the first day list, so the day wheel is never left without
        // items.
        setRange(DEFAULT_START_YEAR, DEFAULT_END_YEAR);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // A new year range can change which year is selected, so the day list is rebuilt.
        updateDays();
    }

    public void setTime(Date date) {
        // A null date leaves the calendar at the current moment, so the wheels show today.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // With startYear 1900, the year 2024 is position 124; the year and month moves rebuild the
        // day wheel before the day is set.
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setWrapSelectorWheel(cyclic);
        wv_month.setWrapSelectorWheel(cyclic);
        wv_day.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /** The day wheel gets the days of the selected month; the day is kept where the month has it. */
    private void updateDays() {
        Calendar calendar = selected(1);
        // getActualMaximum gives 29 for February 2024 and 28 for February 2023.
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private Calendar selected(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the result is at midnight and no field carries
        // over from now.
        calendar.clear();
        calendar.set(startYear + wv_year.getValue(), wv_month.getValue(), day);
        return calendar;
    }

    @Override
    protected void onConfirm() {
        if (timeSelectListener != null) {
            // Day position 0 means the 1st of the month.
            timeSelectListener.onTimeSelect(selected(wv_day.getValue() + 1).getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
