// Stand-in for the CalendarView library's single-date picker (com.haibin:calendarview, not served by
// the registry): the month's days listed by SingleDateView, paged within the bounds; a tapped day
// goes to the OnSelectDateListener.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarSingleDateView extends MonthPagerLayout {
    private final SingleDateView mDateView;

    public CalendarSingleDateView(Context context) {
        this(context, null);
    }

    public CalendarSingleDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDateView = new SingleDateView(context);
        mDateView.setup(mDelegate);
        addView(mDateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showFirstMonth();
    }

    @Override
    void onShowMonth(int year, int month) {
        mDateView.initMonthWithDate(year, month);
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        mDelegate.sSelectDateListener = listener;
    }

    public interface OnSelectDateListener {
        void onDateSelect(DatesBean bean);
    }
}
