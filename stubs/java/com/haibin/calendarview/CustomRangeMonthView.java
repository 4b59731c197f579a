// Stand-in for the app's range month view on the CalendarView library (com.haibin:calendarview, not
// served by the registry): a range of days is picked; its ends are drawn on filled circles and the
// days between on a lighter band.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CustomRangeMonthView extends MonthView {
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRangeMonthView(Context context) {
        super(context);
        mBandPaint.setColor(0xFF8FAEFF);
    }

    @Override
    protected boolean isRangeSelect() {
        return true;
    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isRangeEdge) {
        if (isRangeEdge) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
        } else {
            canvas.drawRect(x, y + mItemHeight * 0.1f, x + mItemWidth, y + mItemHeight * 0.9f, mBandPaint);
        }
    }
}
