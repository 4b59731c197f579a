// Stand-in for the app's single-day month view on the CalendarView library (com.haibin:calendarview,
// not served by the registry): one day is picked and drawn on a filled circle.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class CustomSingleMonthView extends MonthView {
    public CustomSingleMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean isRangeSelect() {
        return false;
    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isRangeEdge) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
    }
}
