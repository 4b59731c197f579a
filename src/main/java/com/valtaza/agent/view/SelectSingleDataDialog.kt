/*
 * Shows a single-date picker dialog. Its header follows the visible month, and the side labels
 * name the neighbouring months: the left label scrolls back, and the right label scrolls forward
 * only while a past month is shown. onViewCreated reads the "isLimit" argument and the views, then
 * setupCalendar wires the month-change and date-select listeners and bounds the selectable range
 * so it ends today. Picking a day passes a zero-padded year-month-day string to the callback set
 * through setOnDateSelectedListener and closes the dialog.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarSingleDateView
import com.valtaza.agent.R

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("NonConstantResourceId", "SetTextI18n")
class SelectSingleDataDialog : DialogFragment() {

    private lateinit var mYearMonth: TextView

    private val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    private var calendarView: CalendarSingleDateView? = null
    private var onDateSelected: ((String) -> Unit)? = null
    /**
     * Month offset read from the "isLimit" argument; 0 means no offset, so the range starts at the
     * fixed lower bound instead.
     */
    private var limitRange: Int = 0
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Finds each view once under the fragment's root and reuses it; because getOrPut treats a
     * stored null as absent, an id that was not found, or was looked up before the view existed,
     * is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id)
        }
    }

    /**
     * Example: 7 becomes "07" and 12 stays "12", so month and day always take two characters in
     * the reported string.
     */
    fun padTwoDigits(num: Int): String {
        return if (num < 10) "0$num" else "$num"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val window: Window? = dialog?.window
        val view = inflater.inflate(R.layout.dialog_date_single_picker, container, false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before setupCalendar, which uses limitRange; missing arguments fall back to
        // 0.
        limitRange = arguments?.getInt("isLimit") ?: 0
        calendarView = view.findViewById(R.id.calendarView)
        mYearMonth = view.findViewById(R.id.tv_year_month)
        setupCalendar(view)
    }

    fun formatToInt(formatStr: String, date: Date): Int {
        // Formats the date with the pattern and parses the digits, e.g. "MM" yields "05" and then
        // 5; the formatter uses the default locale.
        return SimpleDateFormat(formatStr).format(date).toInt()
    }

    fun setupCalendar(view: View) {
        calendarView?.apply {
            // Inside apply, curYear, curMonth and curDay belong to the calendar view and describe
            // today.
            mYearMonth.text = "${curYear}年${curMonth}月"

            // The neighbour labels wrap at year ends: month 1 shows 12 on the left, and month 12
            // shows 1 on the right.
            val tv_pre_pos = R.id.tv_pre_pos
            (findCachedView(tv_pre_pos) as TextView).text = "${if (curMonth == 1) 12 else curMonth - 1}月"
            // The next label starts hidden because the calendar opens on the current month, which
            // is also the upper end of the range.
            val tv_next_pos = R.id.tv_next_pos
            (findCachedView(tv_next_pos) as TextView).text = "${if (curMonth == 12) 1 else curMonth + 1}月"
            (findCachedView(tv_next_pos) as TextView).visibility = View.GONE

            setOnMonthChangeListener { year, month ->
                mYearMonth.text = "${year}年${month}月"
                (findCachedView(tv_pre_pos) as TextView).text = "${if (month == 1) 12 else month - 1}月"
                (findCachedView(tv_next_pos) as TextView).text = "${if (month == 12) 1 else month + 1}月"
                // The next label reappears only after scrolling back from the current month, so it
                // never offers a month past today.
                if (year == curYear && month == curMonth) {
                    (findCachedView(tv_next_pos) as TextView).visibility = View.GONE
                } else {
                    (findCachedView(tv_next_pos) as TextView).visibility = View.VISIBLE
                }
            }

            setOnSelectDateListener { data ->
                onDateSelected?.let {
                    // Example: month 3 and day 9 are reported as year-03-09.
                    it.invoke("${data.year}-${padTwoDigits(data.month)}-${padTwoDigits(data.day.toInt())}")
                    // Dismissal sits inside let, so with no callback registered a tap neither
                    // reports a date nor closes the dialog.
                    dismiss()
                }
            }

            (findCachedView(tv_pre_pos) as TextView).setOnClickListener { scrollToPre() }
            (findCachedView(tv_next_pos) as TextView).setOnClickListener { scrollToNext() }

            // limitRange is a month offset from today that sets the earliest selectable date
            if (limitRange != 0) {
                // For a negative offset such as -3, the earliest day is the same day of the month
                // three months back; the latest is today either way.
                val preMonthCalendar = getCalendarForOffset(limitRange)
                setRange(
                    preMonthCalendar.year,
                    preMonthCalendar.month,
                    preMonthCalendar.day,
                    curYear,
                    curMonth,
                    curDay
                )
            } else {
                // Without an offset, any day from the hard-coded start of year 2000 through today
                // can be picked.
                setRange(2000, 1, 1, curYear, curMonth, curDay)
            }

            // Posted so the scroll runs after the calendar has been laid out.
            post { scrollToCurrent() }
        }
    }

    fun getCalendarForOffset(offset: Int): Calendar {
        val cDate = java.util.Calendar.getInstance()
        val nowDate: Date = Date()
        cDate.time = nowDate
        // Calendar.add keeps the day in range, so day 31 shifted into a 30-day month becomes day
        // 30.
        cDate.add(java.util.Calendar.MONTH, offset)
        val milliseconds = cDate.timeInMillis

        // Copies the shifted values into the calendar library's own Calendar type that setRange
        // takes; "MM" makes the month 1-based.
        return Calendar().apply {
            year = formatToInt("yyyy", Date(milliseconds))
            month = formatToInt("MM", Date(milliseconds))
            day = formatToInt("dd", Date(milliseconds))
        }
    }

    fun setOnDateSelectedListener(listener: (String) -> Unit) {
        // Has to be set before the user picks a date, or the pick is ignored.
        this.onDateSelected = listener
    }
}
