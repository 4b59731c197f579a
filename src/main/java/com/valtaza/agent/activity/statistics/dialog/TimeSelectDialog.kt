/*
 * Shows a bottom-anchored dialog offering eleven preset date ranges, indexed 0 to 10 from today
 * through last year plus "other", and reports the chosen range to the caller as a TimeDialogBean.
 * timeType picks which option is highlighted when the view is built, and showOtherGroup toggles
 * the extra group; both are written to the saved-state bundle and read back in onCreate. Each
 * click handler builds start and end date strings, a display label, the option index and a unit
 * letter, then passes them to onTimeSelected if one is set and dismisses. The listener is not
 * saved in the bundle, so a recreated instance has it null until the caller sets it again.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import ext.getLastMonthEnd
import ext.getLastMonthStart
import ext.getLastQuarter
import ext.getLastWeekEnd
import ext.getLastWeekStart
import ext.getThisMonthEnd
import ext.getThisMonthStart
import ext.getThisQuarterEnd
import ext.getThisQuarterStart
import ext.getWeekOfDate
import app.clipboard.onClickThrottled
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A timeType of -1, the default, matches no branch of the highlight switch, so no option starts
 * highlighted.
 */
class TimeSelectDialog(private var timeType: Int = -1, var showOtherGroup: Boolean = false) : DialogFragment() {


    /**
     * Full date pattern used for the start and end strings handed to the caller; the year handler
     * shadows this name with a local year-only format.
     */
    private var dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd")
    /**
     * Short month.day pattern used only inside display labels.
     */
    private var shortDateFormat: SimpleDateFormat =
        SimpleDateFormat("MM.dd")

    /**
     * When this is null, every option click only dismisses the dialog.
     */
    var onTimeSelected: ((TimeDialogBean) -> Unit)? = null

    fun setOnTimeSelectListener(block: (TimeDialogBean) -> Unit) {
        onTimeSelected = block
    }


    /**
     * Runs before onViewCreated, so the highlight and group visibility use the restored values; a
     * missing key falls back to the current field value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            timeType = it.getInt("timeType", timeType)
            showOtherGroup = it.getBoolean("showOtherGroup", showOtherGroup)
        }
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("timeType", timeType)
        outState.putBoolean("showOtherGroup", showOtherGroup)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content view is passed only to supply layout params; attachToRoot is false because
        // the returned view is attached by the fragment itself.
        val window = dialog?.window
        val dialogView = inflater.inflate(
            R.layout.dialog_time_select,
            window?.findViewById(android.R.id.content),
            false
        )

        // This assumes the fragment is shown as a dialog; if there is no window, the !! throws
        // NullPointerException.
        window!!.run {
            // A transparent background lets the layout's own shape show, and bottom gravity with
            // full width and wrapped height makes it sit like a bottom sheet.
            setBackgroundDrawable(ColorDrawable(0))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
        return dialogView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each index here is the same type value the matching click handler sends, e.g. 4 for this
        // month, so reopening with the previous result's type highlights that option.
        when (timeType) {
            0 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_today)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            1 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_yesterday)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            2 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_the_week)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            3 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_week)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            4 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_month)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            5 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_month)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            6 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_quarter)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            7 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_quarter)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            8 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_year)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            9 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_year)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))

            10 -> view.findViewById<AppCompatTextView>(R.id.tv_time_select_other)
                .setTextColor(ColorUtils.getColor(R.color.color_2570FF))
        }
        // group_other is a constraint Group, so this one call shows or hides all of its member
        // views together.
        if (showOtherGroup) {
            view.findViewById<Group>(R.id.group_other).visibility = View.VISIBLE
        } else {
            view.findViewById<Group>(R.id.group_other).visibility = View.GONE
        }
        //今日
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_today).onClickThrottled {

            val todayFull = TimeUtils.getNowString(dateFormat)
            val todayShort = TimeUtils.getNowString(shortDateFormat)
            // Arguments are start, end, label, type index and unit letter; for today, start and
            // end are the same day and the unit is "d".
            onTimeSelected?.invoke(
                TimeDialogBean(
                    todayFull,
                    todayFull,
                    StringUtils.getString(R.string.string_today,todayShort),
                    0,
                    "d"
                )
            )
            dismiss()
        }

        //昨日

        view.findViewById<AppCompatTextView>(R.id.tv_time_select_yesterday).onClickThrottled {
            val calendar = Calendar.getInstance()
            // Calendar rolls across month and year boundaries, so the first of a month yields the
            // last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            val yesterdayFull = TimeUtils.millis2String(calendar.timeInMillis, dateFormat)
            val yesterdayShort = TimeUtils.millis2String(calendar.timeInMillis, shortDateFormat)

            onTimeSelected?.invoke(
                TimeDialogBean(
                    yesterdayFull,
                    yesterdayFull,
                    StringUtils.getString(R.string.string_yesterday,"$yesterdayShort-$yesterdayShort"),
                    1,
                    "d"
                )
            )
            dismiss()
        }

        //本周
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_the_week).onClickThrottled {
            // The helper returns one bean that carries the week's start, end and a preformatted
            // label fragment.
            val nowDateBean = getWeekOfDate(TimeUtils.getNowDate())
            onTimeSelected?.invoke(
                TimeDialogBean(
                    nowDateBean.startDate,
                    nowDateBean.endDate,
                    StringUtils.getString(R.string.string_the_week,nowDateBean.dateStr),
                    2,
                    "w"
                )
            )
            dismiss()
        }

        //上周
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_week).onClickThrottled {
            // Start comes from one helper's startDate and end from the other's endDate, and the
            // label joins both dateStr values with a dash.
            val lastWeekStart = getLastWeekStart()
            val lastWeekEnd = getLastWeekEnd()
            onTimeSelected?.invoke(
                TimeDialogBean(
                    lastWeekStart.startDate,
                    lastWeekEnd.endDate,
                    StringUtils.getString(R.string.string_last_week,"${lastWeekStart.dateStr}-${lastWeekEnd.dateStr}"),
                    3,
                    "w"
                )
            )
            dismiss()
        }

        //本月
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_month).onClickThrottled {
            // Same two-helper pattern as last week, but the unit is "m".
            val nowMonthStart = getThisMonthStart()
            val nowMonthEnd = getThisMonthEnd()
            onTimeSelected?.invoke(
                TimeDialogBean(
                    nowMonthStart.startDate,
                    nowMonthEnd.endDate,
                    StringUtils.getString(R.string.string_this_month,"${nowMonthStart.dateStr}-${nowMonthEnd.dateStr}"),
                    4,
                    "m"
                )
            )
            dismiss()
        }

        //上月
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_month).onClickThrottled {
            // Despite the week names, these hold last month's bounds.
            val lastWeekStart = getLastMonthStart()
            val lastWeekEnd = getLastMonthEnd()
            onTimeSelected?.invoke(
                TimeDialogBean(
                    lastWeekStart.startDate,
                    lastWeekEnd.endDate,
                    StringUtils.getString(R.string.string_last_month,"${lastWeekStart.dateStr}-${lastWeekEnd.dateStr}"),
                    5,
                    "m"
                )
            )
            dismiss()
        }

        //本季度
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_quarter).onClickThrottled {
            // Quarters are reported with unit "m", the same as months.
            val nowQuarterStart = getThisQuarterStart()
            val nowQuarterEnd = getThisQuarterEnd()
            onTimeSelected?.invoke(
                TimeDialogBean(
                    nowQuarterStart.startDate,
                    nowQuarterEnd.endDate,
                    StringUtils.getString(R.string.string_this_quarter,"${nowQuarterStart.dateStr}-${nowQuarterEnd.dateStr}"),
                    6,
                    "m"
                )
            )
            dismiss()
        }

        //上季度
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_quarter).onClickThrottled {
            // A single helper supplies both bounds and the label text, as with this week.
            val lastQuarter = getLastQuarter()
            onTimeSelected?.invoke(
                TimeDialogBean(
                    lastQuarter.startDate,
                    lastQuarter.endDate,
                    StringUtils.getString(R.string.string_last_quarter,lastQuarter.dateStr),
                    7,
                    "m"
                )
            )
            dismiss()
        }

        //本年
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_this_year).onClickThrottled {
            // This local format yields only the year, and the bounds are fixed to January 1 and
            // December 31 of it, so a year Y gives Y-01-01 to Y-12-31 and a constant label range.
            val dateFormat = SimpleDateFormat("yyyy")
            val year = TimeUtils.getNowString(dateFormat)
            onTimeSelected?.invoke(
                TimeDialogBean(
                    "$year-01-01",
                    "$year-12-31",
                    StringUtils.getString(R.string.string_this_year,"01.01-12.31"),
                    8,
                    "m"
                )
            )
            dismiss()
        }

        //上年
        view.findViewById<AppCompatTextView>(R.id.tv_time_select_last_year).onClickThrottled {
            // The year comes from Calendar, not a format string; a current year Y becomes Y-1 and
            // is used with the same fixed January 1 to December 31 bounds and label.
            val year = Calendar.getInstance().get(Calendar.YEAR)
            var lastYear = year - 1
            onTimeSelected?.invoke(
                TimeDialogBean(
                    "$lastYear-01-01",
                    "$lastYear-12-31",
                    StringUtils.getString(R.string.string_last_year,"01.01-12.31"),
                    9,
                    "m"
                )
            )
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tv_time_select_other).onClickThrottled {
            // Empty start, end and label with type 10 mark that no preset range was chosen; the
            // unit argument is left to the bean's own default.
            onTimeSelected?.invoke(TimeDialogBean("", "", "", 10))
            dismiss()
        }

        // Closes without invoking the callback, so the caller gets no result.
        view.findViewById<AppCompatTextView>(R.id.tv_navigation_delete).onClickThrottled {
            dismiss()
        }
    }
}
