// Stand-in for the CalendarView library's month-of-year picker (com.haibin:calendarview, not served
// by the registry): the twelve months of one year drawn plainly as a 3 x 4 grid, the year paged
// within the selectable bounds; a tapped month that overlaps the bounds goes to the
// OnMonthSelectListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CalendarYearView extends View {
    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private int mShownYear;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthSelectListener mMonthSelectListener;

    public CalendarYearView(Context context) {
        this(context, null);
    }

    public CalendarYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (56 * density);
        mShownYear = getCurYear();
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

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnSelectMonthListener(OnMonthSelectListener listener) {
        mMonthSelectListener = listener;
    }

    /** Only months that overlap the days from the minimum to the maximum can be picked or paged to. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mDelegate.setRange(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
        showYear(mShownYear);
    }

    public void scrollToPre() {
        if (mShownYear - 1 >= mDelegate.getMinCalendar().getYear()) showYear(mShownYear - 1);
    }

    public void scrollToNext() {
        if (mShownYear + 1 <= mDelegate.getMaxCalendar().getYear()) showYear(mShownYear + 1);
    }

    public void scrollToCurrent() {
        showYear(getCurYear());
    }

    private void showYear(int year) {
        year = Math.max(mDelegate.getMinCalendar().getYear(), Math.min(mDelegate.getMaxCalendar().getYear(), year));
        boolean changed = year != mShownYear;
        mShownYear = year;
        invalidate();
        if (changed && mYearChangeListener != null) mYearChangeListener.onYearChange(year);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getWidth() / 3f;
        for (int month = 1; month <= 12; month++) {
            int column = (month - 1) % 3;
            int row = (month - 1) / 3;
            boolean current = mShownYear == getCurYear() && month == getCurMonth();
            mTextPaint.setColor(!mDelegate.isMonthInRange(mShownYear, month) ? 0xFFCBCCD6
                    : current ? 0xFF2F6BFF : 0xFF000018);
            float baseline = row * mItemHeight + mItemHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(month + "月", column * itemWidth + itemWidth / 2f, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) return false;
        int column = Math.min(2, (int) (event.getX() / (getWidth() / 3f)));
        int row = Math.min(3, (int) (event.getY() / mItemHeight));
        int month = row * 3 + column + 1;
        if (mDelegate.isMonthInRange(mShownYear, month) && mMonthSelectListener != null) {
            mMonthSelectListener.onMonthSelect(mShownYear, month);
        }
        return true;
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthSelectListener {
        void onMonthSelect(int year, int month);
    }
}
