// Stand-in for the CalendarView library's week picker (com.haibin:calendarview, not served by the
// registry): the month's weeks listed by WeekMonthView, paged within the bounds; a tapped week goes
// to the OnSelectWeekListener.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarEView extends MonthPagerLayout {
    private final WeekMonthView mWeekView;

    public CalendarEView(Context context) {
        this(context, null);
    }

    public CalendarEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWeekView = new WeekMonthView(context);
        mWeekView.setup(mDelegate);
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showFirstMonth();
    }

    @Override
    void onShowMonth(int year, int month) {
        mWeekView.initMonthWithDate(year, month);
    }

    public void setOnSelectWeekListener(OnSelectWeekListener listener) {
        mDelegate.meSelectWeekListener = listener;
    }

    public interface OnSelectWeekListener {
        void onWeekSelect(WeekBean bean);
    }
}
