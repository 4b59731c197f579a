// Stand-in for the CalendarView library's month paging (com.haibin:calendarview, not served by the
// registry): today's date, the selectable bounds and the month shown, paged one month at a time
// within the bounds, with the month-change callback. CalendarView, CalendarSingleDateView and
// CalendarEView show a month through it.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class MonthPagerLayout extends LinearLayout {
    final CalendarViewDelegate mDelegate = new CalendarViewDelegate();

    MonthPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the month; the subclass draws or lists it. */
    abstract void onShowMonth(int year, int month);

    /** Shows the first month, once the subclass has built its views. */
    final void showFirstMonth() {
        showMonth(getCurYear(), getCurMonth());
    }

    public int getCurYear() {
        return mDelegate.getCurrentDay().getYear();
    }

    public int getCurMonth() {
        return mDelegate.getCurrentDay().getMonth();
    }

    public int getCurDay() {
        return mDelegate.getCurrentDay().getDay();
    }

    public void setOnMonthChangeListener(CalendarView.OnMonthChangeListener listener) {
        mDelegate.mMonthChangeListener = listener;
    }

    /** Only days from the minimum to the maximum, both included, can be picked or paged to. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mDelegate.setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
        showMonth(mDelegate.mShownYear, mDelegate.mShownMonth);
    }

    public void scrollToPre() {
        int index = CalendarUtil.monthIndex(mDelegate.mShownYear, mDelegate.mShownMonth) - 1;
        if (mDelegate.isMonthInRange(index / 12, index % 12 + 1)) {
            showMonth(index / 12, index % 12 + 1);
        }
    }

    public void scrollToNext() {
        int index = CalendarUtil.monthIndex(mDelegate.mShownYear, mDelegate.mShownMonth) + 1;
        if (mDelegate.isMonthInRange(index / 12, index % 12 + 1)) {
            showMonth(index / 12, index % 12 + 1);
        }
    }

    public void scrollToCurrent() {
        showMonth(getCurYear(), getCurMonth());
    }

    /**
     * Shows the month, moved into the bounds when it lies outside them; a change from the month
     * shown before goes to the month-change listener.
     */
    final void showMonth(int year, int month) {
        if (!mDelegate.isMonthInRange(year, month)) {
            Calendar edge = CalendarUtil.monthIndex(year, month)
                    < CalendarUtil.monthIndex(mDelegate.getMinCalendar().getYear(), mDelegate.getMinCalendar().getMonth())
                    ? mDelegate.getMinCalendar() : mDelegate.getMaxCalendar();
            year = edge.getYear();
            month = edge.getMonth();
        }
        boolean changed = year != mDelegate.mShownYear || month != mDelegate.mShownMonth;
        boolean first = mDelegate.mShownYear == 0;
        mDelegate.mShownYear = year;
        mDelegate.mShownMonth = month;
        onShowMonth(year, month);
        if (changed && !first && mDelegate.mMonthChangeListener != null) {
            mDelegate.mMonthChangeListener.onMonthChange(year, month);
        }
    }
}
