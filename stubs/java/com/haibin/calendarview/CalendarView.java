// Stand-in for the CalendarView library's month calendar (com.haibin:calendarview, not served by the
// registry), with the members the app calls: one month grid at a time, paged within the selectable
// bounds, picking one day or a range of days as its month view says.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends MonthPagerLayout {
    private MonthView mMonthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMonthView(CustomRangeMonthView.class);
        showFirstMonth();
    }

    /** The month grid to draw with; a single-day view makes the calendar pick one day, a range view a range. */
    public void setMonthView(Class<?> cls) {
        try {
            MonthView view = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            if (mMonthView != null) removeView(mMonthView);
            mMonthView = view;
            mDelegate.mRangeMode = view.isRangeSelect();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mDelegate.mShownYear != 0) view.setup(mDelegate, mDelegate.mShownYear, mDelegate.mShownMonth);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month view " + cls + " needs a public (Context) constructor", e);
        }
    }

    @Override
    void onShowMonth(int year, int month) {
        mMonthView.setup(mDelegate, year, month);
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mDelegate.mCalendarRangeSelectListener = listener;
    }

    /** The same bounds as setRange. */
    public void setRangMaxCur(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
    }

    /** The last day that can be picked, as the range set it. */
    public Calendar getMaxRangeCalendar() {
        return mDelegate.getMaxCalendar();
    }

    /** Shows the month of the given day. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        showMonth(year, month);
    }

    /** Selects the range from start to end; ignored when one is missing or end comes before start. */
    public void setSelectCalendarRange(Calendar start, Calendar end) {
        if (start == null || end == null || end.compareTo(start) < 0) return;
        mDelegate.mRangeStart = start;
        mDelegate.mRangeEnd = end;
        mDelegate.mSelectedCalendar = end;
        mMonthView.invalidate();
    }

    public void clearSelectRange() {
        mDelegate.mRangeStart = null;
        mDelegate.mRangeEnd = null;
        mDelegate.mSelectedCalendar = null;
        mMonthView.invalidate();
    }

    /** The day picked last, or null. */
    public Calendar getSelectedCalendar() {
        return mDelegate.mSelectedCalendar;
    }

    /** Each day of the picked range, both ends included; empty until both ends are picked. */
    public List<Calendar> getSelectCalendarRange() {
        if (mDelegate.mRangeStart == null || mDelegate.mRangeEnd == null) return new ArrayList<>();
        return CalendarViewDelegate.daysBetween(mDelegate.mRangeStart, mDelegate.mRangeEnd);
    }

    /** Like getSelectCalendarRange, but a start picked alone counts as a one-day range. */
    public List<Calendar> getSelectCalendarRanged() {
        if (mDelegate.mRangeStart == null) return new ArrayList<>();
        Calendar end = mDelegate.mRangeEnd != null ? mDelegate.mRangeEnd : mDelegate.mRangeStart;
        return CalendarViewDelegate.daysBetween(mDelegate.mRangeStart, end);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarRangeSelectListener {
        /** A day outside the selectable bounds was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** A range end was refused; isOutOfMinRange when it came before the range's start. */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** A range start (isEnd false) or end (isEnd true) was picked. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }
}
