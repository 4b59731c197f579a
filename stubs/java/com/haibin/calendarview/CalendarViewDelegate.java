// Stand-in for the CalendarView library's shared state (com.haibin:calendarview, not served by the
// registry): today, the selectable bounds, the month shown, the selection and the listeners that the
// calendar views here and SingleDateView / WeekMonthView read.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public final class CalendarViewDelegate {
    private final Calendar mCurrentDay;
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private Calendar mMinCalendar = CalendarUtil.of(1971, 1, 1);
    private Calendar mMaxCalendar = CalendarUtil.of(2055, 12, 31);

    /** The month shown; 0 before the first one is shown. */
    int mShownYear, mShownMonth;

    /** Ranges are picked when true, single days otherwise. */
    boolean mRangeMode = true;
    Calendar mSelectedCalendar;
    Calendar mRangeStart, mRangeEnd;

    CalendarView.OnMonthChangeListener mMonthChangeListener;
    CalendarView.OnCalendarRangeSelectListener mCalendarRangeSelectListener;
    CalendarSingleDateView.OnSelectDateListener sSelectDateListener;
    CalendarEView.OnSelectWeekListener meSelectWeekListener;

    CalendarViewDelegate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurrentDay = CalendarUtil.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        mCurrentDay.setCurrentDay(true);
        mCurrentDay.setCurrentMonth(true);
    }

    public Calendar getCurrentDay() {
        return mCurrentDay;
    }

    /** The first day of a grid row, as java.util.Calendar numbers it (Sunday is 1). */
    public int getWeekStart() {
        return mWeekStart;
    }

    Calendar getMinCalendar() {
        return mMinCalendar;
    }

    Calendar getMaxCalendar() {
        return mMaxCalendar;
    }

    void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinCalendar = CalendarUtil.of(minYear, minMonth, minDay);
        mMaxCalendar = CalendarUtil.of(maxYear, maxMonth, maxDay);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(mMinCalendar) >= 0 && calendar.compareTo(mMaxCalendar) <= 0;
    }

    boolean isMonthInRange(int year, int month) {
        int index = CalendarUtil.monthIndex(year, month);
        return index >= CalendarUtil.monthIndex(mMinCalendar.getYear(), mMinCalendar.getMonth())
                && index <= CalendarUtil.monthIndex(mMaxCalendar.getYear(), mMaxCalendar.getMonth());
    }

    /**
     * A day was tapped. Outside the bounds it is reported and ignored. In single mode it becomes
     * the selected day. In range mode it starts a range, or ends the one started; an end before the
     * start is reported as out of range and starts a new range instead.
     */
    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mCalendarRangeSelectListener != null) {
                mCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        mSelectedCalendar = calendar;
        if (!mRangeMode) {
            return;
        }
        boolean isEnd = mRangeStart != null && mRangeEnd == null && calendar.compareTo(mRangeStart) >= 0;
        if (mRangeStart != null && mRangeEnd == null && !isEnd && mCalendarRangeSelectListener != null) {
            mCalendarRangeSelectListener.onSelectOutOfRange(calendar, true);
        }
        if (isEnd) {
            mRangeEnd = calendar;
        } else {
            mRangeStart = calendar;
            mRangeEnd = null;
        }
        if (mCalendarRangeSelectListener != null) {
            mCalendarRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
    }

    /** Each day from start to end, both included. */
    static List<Calendar> daysBetween(Calendar start, Calendar end) {
        List<Calendar> days = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(start.getYear(), start.getMonth() - 1, start.getDay());
        Calendar day = start;
        while (day.compareTo(end) <= 0) {
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            day = CalendarUtil.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
        }
        return days;
    }
}
