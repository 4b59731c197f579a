/*
 * Shows one month as a grid of day cells in a RecyclerView and sends a tapped day to the
 * delegate's date listener. setup must supply the delegate before initMonthWithDate is called.
 * initMonthWithDate reads the week start, today and the selection from the delegate to size the
 * grid. It then fills the bean list with blank leading cells followed by day numbers and hands the
 * list to the adapter, which hides the blank cells and greys out days that compareDate finds later
 * than today.
 */
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SingleDateView extends LinearLayout {
    private RecyclerView recyclerView;
    CalendarViewDelegate mDelegate;
    /**
     * Position in mItems or the bean list; it stays -1 until initCalendar, setSelectedCalendar or
     * a tap sets it.
     */
    int mCurrentItem = -1;

    private List<DatesBean> beanList = new ArrayList<>();
    private SingleDateAdapter adapter = new SingleDateAdapter();

    @SuppressLint("WrongConstant")
    private void initCalendar() {
        // mPreDiff is the number of blank cells before day 1, and monthDayCount is the number of
        // days; together they decide how many beans are built.
        mPreDiff = CalendarUtil.getMonthViewStartDiff(mYear, mMonth, mDelegate.getWeekStart());
        monthDayCount = CalendarUtil.getMonthDaysCount(mYear, mMonth);
        mItems = CalendarUtil.initCalendarForMonthView(mYear, mMonth, mDelegate.getCurrentDay(),mDelegate.getWeekStart());
        // Uses today's position if today falls in this grid, otherwise the selected calendar's
        // position; indexOf gives -1 when neither is present.
        if (mItems.contains(mDelegate.getCurrentDay())) {
            mCurrentItem = mItems.indexOf(mDelegate.getCurrentDay());
        } else {
            mCurrentItem = mItems.indexOf(mDelegate.mSelectedCalendar);
        }
    }

    private void initView() {
        View.inflate(getContext(), R.layout.cv_single_view, this);
        recyclerView = findViewById(R.id.Rv_Week_view);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position is used directly as an index into beanList, and mDelegate must already
                // have been set by setup.
                mCurrentItem = position;
                DatesBean bean = beanList.get(position);
                mDelegate.sSelectDateListener.onDateSelect(bean);
            }
        });
    }

    // 判断给定日期是否晚于今天
    public boolean compareDate(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting now and parsing it back drops the time of day, so today gives false and
            // only a strictly later date gives true. A string that fails to parse, such as one
            // with an empty day, is caught and also gives false.
            Date beginTime = df.parse(df.format(new Date(System.currentTimeMillis())));
            Date endTime = df.parse(date);
            if (beginTime.before(endTime)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected int mYear, mMonth;
    private int monthDayCount;
    protected List<Calendar> mItems;
    protected int mPreDiff, mNextDiff;

    public final void initMonthWithDate(int year, int month) {
        mYear = year;
        mMonth = month;
        initCalendar();

        beanList.clear();
        // Example: with mPreDiff 3 and 30 days the loop builds 33 beans; indices 0 to 2 are blank
        // and 3 to 32 take their day from mItems at the same index.
        for (int i = 0; i < monthDayCount + mPreDiff; i++) {
            if (i < mPreDiff) {
                beanList.add(new DatesBean(year, month, ""));
            } else {
                beanList.add(new DatesBean(year, month, String.valueOf(mItems.get(i).getDay())));
            }
        }

        adapter.setList(beanList);
        adapter.notifyDataSetChanged();
    }

    public final void setSelectedCalendar(Calendar calendar) {
        // Needs mItems from initMonthWithDate first; a calendar that is not in the grid gives -1.
        mCurrentItem = mItems.indexOf(calendar);
    }

    public class SingleDateAdapter extends BaseQuickAdapter<DatesBean, BaseViewHolder> {
        public SingleDateAdapter() {
            super(R.layout.item_single_date_details);
            addChildClickViewIds(R.id.tv_week);
        }

        @Override
        public void convert(BaseViewHolder holder, DatesBean item) {
            holder.setText(R.id.tv_week, item.getDay());

            // Padding cells carry an empty day, so they are hidden.
            if (item.getDay().isEmpty()) {
                holder.setVisible(R.id.tv_week, false);
            } else {
                holder.setVisible(R.id.tv_week, true);
            }
            // The string has no zero padding, which the yyyy-MM-dd parser still accepts; padding
            // cells fail to parse and take the else branch.
            if (compareDate(item.getYear() + "-" + item.getMonth() + "-" + item.getDay())) { // 晚于今天为灰色
                holder.getView(R.id.tv_week).setClickable(false);
                holder.setTextColorRes(R.id.tv_week, R.color.color_CBCCD6);
            } else {
                holder.getView(R.id.tv_week).setClickable(true);
                holder.setTextColorRes(R.id.tv_week, R.color.color_000018);
            }
        }
    }

    public SingleDateView(Context context) {
        super(context);
        initView();
    }

    public void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
    }
}
