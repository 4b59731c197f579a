// Stand-in for the CalendarView library's month grid (com.haibin:calendarview, not served by the
// registry): six rows of seven day numbers, drawn plainly; a tap on a day goes to CalendarView's
// selection. Subclasses say whether the calendar picks one day or a range and how a picked day looks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Draws each day's number and the selection mark itself in onDraw, and has no scheme marks; in the
 * CalendarView library, by contrast, a MonthView subclass draws the text and scheme marks through
 * the abstract onDrawText and onDrawScheme, and its onDrawSelected returns a boolean and takes a
 * hasScheme flag instead of isRangeEdge.
 */
public abstract class MonthView extends View {
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth, mItemHeight;
    CalendarViewDelegate mDelegate;
    List<Calendar> mItems;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(0xFF2F6BFF);
        mItemHeight = (int) (44 * density);
    }

    /** True when this view picks a range, false for one day. */
    protected abstract boolean isRangeSelect();

    /** Draws the mark of a picked day (or of a day inside the picked range) in its cell. */
    protected abstract void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isRangeEdge);

    void setup(CalendarViewDelegate delegate, int year, int month) {
        mDelegate = delegate;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, delegate.getCurrentDay(), delegate.getWeekStart());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItemHeight * 6);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) return;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(calendar);
            if (selected) {
                onDrawSelected(canvas, calendar, x, y, calendar.equals(mDelegate.mRangeStart)
                        || calendar.equals(mDelegate.mRangeEnd) || !isRangeSelect());
            }
            if (selected) {
                mTextPaint.setColor(Color.WHITE);
            } else if (!calendar.isCurrentMonth() || !mDelegate.isInRange(calendar)) {
                mTextPaint.setColor(0xFFCBCCD6);
            } else {
                mTextPaint.setColor(calendar.isCurrentDay() ? 0xFF2F6BFF : 0xFF000018);
            }
            float baseline = y + mItemHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseline, mTextPaint);
        }
    }

    private boolean isSelected(Calendar calendar) {
        if (!calendar.isCurrentMonth()) return false;
        if (!isRangeSelect()) return calendar.equals(mDelegate.mSelectedCalendar);
        if (mDelegate.mRangeStart == null) return false;
        Calendar end = mDelegate.mRangeEnd != null ? mDelegate.mRangeEnd : mDelegate.mRangeStart;
        return calendar.compareTo(mDelegate.mRangeStart) >= 0 && calendar.compareTo(end) <= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || mItems == null || mItemWidth == 0) return false;
        int column = Math.min(6, (int) (event.getX() / mItemWidth));
        int row = Math.min(5, (int) (event.getY() / mItemHeight));
        Calendar calendar = mItems.get(row * 7 + column);
        if (calendar.isCurrentMonth()) {
            mDelegate.onDayClick(calendar);
            invalidate();
        }
        return true;
    }
}
