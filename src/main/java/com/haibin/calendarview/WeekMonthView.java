/*
 * Lists the Monday-to-Sunday weeks of one month as rows in a RecyclerView and passes a tapped
 * row's WeekBean to the delegate's week listener. initMonthWithDate walks the month with a running
 * day counter and adds a row only for weeks that begin on a Monday inside the month; the last week
 * may run into the next month. Each bean keeps its week's first day, so the adapter can grey out
 * weeks that start after today. setup must supply the delegate before any tap.
 */
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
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
import java.util.Locale;

public class WeekMonthView extends LinearLayout {
    private RecyclerView recyclerView;
    CalendarViewDelegate mDelegate;
    int mCurrentItem = -1;

    private List<WeekBean> beanList = new ArrayList<>();
    private WeekDetailsAdapter adapter = new WeekDetailsAdapter();

    @SuppressLint("WrongConstant")
    private void initCalendar() {
    }

    private void initView() {
        View.inflate(getContext(), R.layout.cv_week_view, this);
        recyclerView = findViewById(R.id.Rv_Week_view);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // mDelegate must already have been set by setup.
                mCurrentItem = position;
                WeekBean bean = beanList.get(position);
                mDelegate.meSelectWeekListener.onWeekSelect(bean);
            }
        });
    }

    // 判断给定日期是否晚于今天
    public boolean compareDate(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Dropping the time means a week starting today gives false; only a strictly later
            // first day gives true, and an unparseable string gives false.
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
    protected List<Calendar> mItems;

    /**
     * Returns DAY_OF_WEEK, numbered Sunday 1 to Saturday 7 whatever the first day of the week is
     * set to. An empty string, or one that fails to parse, leaves the calendar at the current
     * time, so the result is today's weekday.
     */
    private int getDayofWeek(String date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        Date needTime = null;
        if (date.equals("")) {
            calendar.setTime(new Date(System.currentTimeMillis()));
        } else {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                needTime = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (needTime != null) {
                calendar.setTime(new Date(needTime.getTime()));
                calendar.setFirstDayOfWeek(java.util.Calendar.MONDAY);//设定周一为周首日
            }
        }
        return calendar.get(java.util.Calendar.DAY_OF_WEEK);
    }

    public final void initMonthWithDate(int year, int month) {
        mYear = year;
        mMonth = month;
        initCalendar();
        beanList.clear();
        int weekCount = 0;  //周数
        int day = 0;
        int monthDaysCount = CalendarUtil.getMonthDaysCount(mYear, mMonth);  //  获取该月所有天数
        Calendar monthCalendar = new Calendar();
        monthCalendar.setYear(mYear);
        monthCalendar.setMonth(mMonth);
        //获取实例
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // 设置当前需要处理的时间，日期先置为1号以免跨到下个月
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        calendar.set(java.util.Calendar.YEAR, mYear);
        calendar.set(java.util.Calendar.MONTH, mMonth - 1);
        calendar.setFirstDayOfWeek(java.util.Calendar.MONDAY);//设定周一为周首日
        // With Monday as the first day and one day enough to make a week, getActualMaximum counts
        // every Monday-start week that touches the month, partial ones included; a 31-day month
        // starting on a Wednesday gives 5.
        calendar.setMinimalDaysInFirstWeek(1);

        Log.d("WeekMonthView", "周数==" + calendar.getActualMaximum(java.util.Calendar.WEEK_OF_MONTH));

        beanList.clear();
        String spliceMonth = "";
        // The padding keeps strTimeWeekFirst in yyyy-MM-dd form.
        if (mMonth < 10) {
            spliceMonth = "0" + mMonth;
        } else {
            spliceMonth = "" + mMonth;
        }
        // After the first pass, day holds the first Sunday of the month; each later pass starts
        // its week at day + 1.
        for (int i = 1; i <= calendar.getActualMaximum(java.util.Calendar.WEEK_OF_MONTH); i++) {
            if (i == 1) {
                String firstDate = mYear + "-" + mMonth + '-' + "01";
                Log.d("WeekMonthView", "日期==" + firstDate);
                // This gives 0 for Sunday, 1 for Monday and so on up to 6 for Saturday.
                int weekDay = getDayofWeek(firstDate) - 1;
                // Only a month that starts on a Monday gets a row for its first week, covering
                // days 1 to 7 and leaving day at 7.
                if (weekDay == 1) {
                    day += 1;
                    String spliceDay = "";
                    if (day < 10) {
                        spliceDay = "0" + day;
                    } else {
                        spliceDay = "" + day;
                    }
                    String strTimeWeekFirst = mYear + "-" + spliceMonth + "-" + spliceDay;
                    ++weekCount;
                    day += 6;
                    beanList.add(new WeekBean("第" + weekCount + "周", mMonth + "." + (day - 6) + "-" + mMonth + "." + day, strTimeWeekFirst));
                } else if (weekDay == 0) {
                    day += 1;
                } else {
                    // Jumps to the first Sunday without adding a row, so the numbering begins at
                    // the first full week; a Wednesday start (3) gives day 5.
                    day += (7 - weekDay + 1);
                }
            } else if (i == calendar.getActualMaximum(java.util.Calendar.WEEK_OF_MONTH)) {
                // The last week starts on the Monday after day, and endDay is its Sunday.
                ++weekCount;
                int lastDay = CalendarUtil.getMonthDaysCount(mYear, mMonth);
                day = day + 1;
                String spliceDay = "";
                if (day < 10) {
                    spliceDay = "0" + day;
                } else {
                    spliceDay = "" + day;
                }
                int endDay = day + 6;
                // Example: a 28-day month that starts on a Monday ends with the row for days 22 to
                // 28.
                if (endDay == lastDay) {
                    String strTimeWeekFirst = mYear + "-" + spliceMonth + "-" + spliceDay;
                    beanList.add(new WeekBean("第" + weekCount + "周", mMonth + "." + day + "-" + mMonth + "." + lastDay, strTimeWeekFirst));
                } else if (endDay > lastDay) {
                    String strTimeWeekFirst = mYear + "-" + spliceMonth + "-" + spliceDay;
                    // 十二月的下个月为一月
                    beanList.add(new WeekBean("第" + weekCount + "周", mMonth + "." + day + "-" + (mMonth % 12 + 1) + "." + (endDay - lastDay), strTimeWeekFirst));
                }
            } else {
                ++weekCount;
                // For a middle week, day moves to its Monday and then on to its Sunday, ready for
                // the next pass.
                day = day + 1;
                String spliceDay = "";
                if (day < 10) {
                    spliceDay = "0" + day;
                } else {
                    spliceDay = "" + day;
                }
                String strTimeWeekFirst = mYear + "-" + spliceMonth + "-" + spliceDay;
                day += 6;
                beanList.add(new WeekBean("第" + weekCount + "周", mMonth + "." + (day - 6) + "-" + mMonth + "." + day, strTimeWeekFirst));
            }
        }

        adapter.setList(beanList);
        adapter.notifyDataSetChanged();
    }

    public final void setSelectedCalendar(Calendar calendar) {
    }

    public class WeekDetailsAdapter extends BaseQuickAdapter<WeekBean, BaseViewHolder> {
        public WeekDetailsAdapter() {
            super(R.layout.item_week_details);
            addChildClickViewIds(R.id.lin_item_click);
        }

        @Override
        public void convert(BaseViewHolder holder, WeekBean item) {
            holder.setText(R.id.tv_week, item.getWeek())
                    .setText(R.id.tv_date, item.getDate());
            // A row is greyed and made not clickable only when its first day is after today; a
            // week that started today or earlier stays active even if it ends later.
            if (compareDate(item.getStrTimeWeekFirst())) { // 晚于今天为灰色
                holder.getView(R.id.lin_item_click).setClickable(false);
                holder.setTextColorRes(R.id.tv_week, R.color.color_CBCCD6);
                holder.setTextColorRes(R.id.tv_date, R.color.color_CBCCD6);
            } else {
                holder.getView(R.id.lin_item_click).setClickable(true);
                holder.setTextColorRes(R.id.tv_week, R.color.color_000018);
                holder.setTextColorRes(R.id.tv_date, R.color.color_A3A2A8);
            }
        }
    }

    public WeekMonthView(Context context) {
        super(context);
        initView();
    }

    public void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
    }
}
