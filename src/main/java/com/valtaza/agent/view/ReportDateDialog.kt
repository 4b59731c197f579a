/*
 * Shows a calendar date-range picker in a dialog and hands the chosen start and end dates back as
 * hyphen-joined year-month-day strings. Arguments read in onViewCreated decide whether a title
 * shows, which selection list is read on confirm, and how far back the selectable range reaches.
 * initCalendar applies that range and keeps the year-month header in step with paging. The confirm
 * listener reads the range from the shared calendarView field, calls the callback set through
 * setRangeCallback, then closes the dialog.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.valtaza.agent.R
import viewext.throttleClick
import app.util.AppUtils2
import java.text.SimpleDateFormat
import java.util.Date

class ReportDateDialog(
    private val dateType: Int = 0
) : DialogFragment() {

    /**
     * Receives the start and end strings; when unset, confirm still closes the dialog but reports
     * nothing.
     */
    private var onRangeSelected: ((String, String) -> Unit)? = null

    fun setRangeCallback(block: (String, String) -> Unit) {
        onRangeSelected = block
    }

    private lateinit var mYearMonth: TextView
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六") // 周日、周一...周六
    private var calendarView: CalendarView? = null
    /**
     * Month offset from today for the earliest selectable day, read from the "isLimit" argument; 0
     * makes the range start at 2000-01-01 instead.
     */
    private var limit = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Transparent window background so only the inflated layout's own shape is drawn.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.report_popup_paper_date_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showDateTitle = arguments?.getBoolean("isShowTitle") ?: false
        val isShowType = arguments?.getBoolean("isShowType") ?: false
        // Read before initCalendar runs, because initCalendar uses it to set the range.
        limit = arguments?.getInt("isLimit") ?: 0
        calendarView = view.findViewById(R.id.calendarView)
        val btnCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val btnConfirm = view.findViewById<TextView>(R.id.tv_next)
        mYearMonth = view.findViewById(R.id.tv_year_month)

        initCalendar(view)

        view.findViewById<TextView>(R.id.tv_date_title).visibility = if (showDateTitle) View.VISIBLE else View.GONE

        btnCancel.throttleClick(listener = DismissClickListener())

        btnConfirm.throttleClick(listener = RangeConfirmClickListener(isShowType))
    }

    /**
     * Shifts today's date by min months and copies year, month and day into the library's Calendar
     * type; negative values move back, so -3 gives the same day three months earlier.
     */
    private fun getCalendarMonthsAgo(min: Int): Calendar {
        val instance = java.util.Calendar.getInstance()
        instance.time = Date()
        instance.add(java.util.Calendar.MONTH, min)
        val stamp = instance.getTimeInMillis()
        val calendar = Calendar().apply {
            val date = Date(stamp)
            setYear(date.parseDateField("yyyy"))
            setMonth(date.parseDateField("MM"))
            setDay(date.parseDateField("dd"))
        }
        return calendar
    }

    /**
     * Formats the date with a single pattern and parses the digits back, so "MM" yields 1 to 12
     * and "dd" 1 to 31.
     */
    private fun Date.parseDateField(formatStr: String): Int =
        SimpleDateFormat(formatStr).format(this).toInt()

    /**
     * Two-digit month text for the header: 7 becomes "07", 12 stays "12".
     */
    private val pad = { v: Int -> if (v < 10) "0$v" else v.toString() }

    private fun initCalendar(root: View) {
        calendarView?.apply {
            // Header starts at the calendar's current month and is rewritten by the month-change
            // listener below as the user pages.
            mYearMonth.text = "${curYear}年${pad(curMonth)}"
            setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
                override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {

                }

                override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {

                }

                override fun onCalendarSelectOutOfRange(calendar: Calendar) {

                }
            })

            setOnMonthChangeListener { y, m ->
                mYearMonth.text = "${y}年${pad(m)}"
            }
            // Lower bound comes from limit when set, otherwise it is fixed; the upper bound is
            // today's date in both branches.
            if (limit != 0) {
                val c = getCalendarMonthsAgo(limit)
                setRange(c.year, c.month, c.day, curYear, curMonth, curDay)
            } else {
                setRange(2000, 1, 1, curYear, curMonth, curDay)
            }
            // Queued on the view's message queue instead of called directly, so scrolling runs
            // after this setup returns.
            post {
                scrollToCurrent()
            }
        }
    }

    private inner class DismissClickListener : (TextView) -> Unit {
        override fun invoke(p1: TextView) {
            this@ReportDateDialog.dismiss()
        }
    }

    private inner class RangeConfirmClickListener(
        private val isShowType: Boolean
    ) : (TextView) -> Unit {
        override fun invoke(p1: TextView) {
            // The "isShowType" argument picks which of the two selection lists is read.
            val selectedRange = if (isShowType) {
                calendarView?.selectCalendarRanged
            } else {
                calendarView?.selectCalendarRange
            }
            // A null or empty selection leaves the dialog open and fires no callback.
            if (selectedRange.isNullOrEmpty()) return

            // First and last entries become the range ends, so a single selected day gives equal
            // start and end.
            val startDate = selectedRange.first()
            val endDate = selectedRange.last()

            // Each date is year, month and day joined with hyphens, with month and day passed
            // through AppUtils2.padZero.
            val startDateStr = startDate.year.toString() + "-" + AppUtils2.padZero(startDate.month.toString())+ "-" + AppUtils2.padZero(startDate.day.toString())
            val endDateStr = endDate.year.toString() + "-" + AppUtils2.padZero(endDate.month.toString())+ "-" + AppUtils2.padZero(endDate.day.toString())

            onRangeSelected?.invoke(startDateStr, endDateStr)
            dismiss()
        }

    }
}
