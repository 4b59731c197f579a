/*
 * Shows a year-by-year calendar in a dialog with a transparent window background and reports a
 * picked month to a callback that the caller sets. Once the view exists, the optional "isLimit"
 * argument is read and setupCalendar sets the year labels, listeners and selectable range. When
 * the calendar changes year, it rewrites the header and the previous and next year labels.
 * Clicking those labels scrolls the calendar. A pick arrives as two strings through
 * setOnYearSelectedListener; without a callback it is dropped.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarYearView
import com.valtaza.agent.R
import java.text.SimpleDateFormat
import java.util.Date

class SelectYearDataDialog: DialogFragment() {

    /**
     * Months from today to the start of the selectable range; 0 means the fixed start used in
     * setupCalendar.
     */
    private var limitMode: Int = 0
    private var calendarYearView: CalendarYearView? = null
    private lateinit var mYearMonth: TextView
    /**
     * Views found by findCachedView, keyed by id; they are tied to one view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var monthSelectListener: ((String, String) -> Unit)? = null
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        // Emptied before the new hierarchy is inflated, so no lookup can return a view from an
        // earlier one.
        viewCache.clear()
        val view = inflater.inflate(R.layout.dialog_date_year, container, false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        limitMode = arguments?.getInt("isLimit") ?: 0

        calendarYearView = view.findViewById(R.id.calendar_view)
        view.findViewById<TextView>(R.id.tv_weekday_2)
        view.findViewById<TextView>(R.id.tv_weekday_4)
        mYearMonth = view.findViewById(R.id.tv_year_month)

        setupCalendar(view)
    }

    fun setupCalendar(view: View) {
        calendarYearView?.apply {
            LogUtils.d("initView: ------------------++++++")
            // The header shows only the year; for example, 2 years back the previous label would
            // read one less than the header.
            mYearMonth.text = "${curYear}年"
            val preText = "${curYear - 1}年"
            (findCachedView(R.id.tv_pre_pos) as TextView).text = preText
            (findCachedView(R.id.tv_next_pos) as TextView).text = "${curYear + 1}年"
            (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.GONE


            setOnYearChangeListener { year -> onYearChanged(this@SelectYearDataDialog,this@apply, year) }
            setOnSelectMonthListener { month, week -> onMonthSelected(this@SelectYearDataDialog, month, week) }
            (findCachedView(R.id.tv_pre_pos) as TextView).setOnClickListener { view -> onPreClick(this@apply, view) }
            (findCachedView(R.id.tv_next_pos) as TextView).setOnClickListener { view -> onNextClick(this@apply, view) }

            if (limitMode != 0)
            {
                // Even here the offset is counted in months, not years: getYearCalendar moves
                // today by limitMode months, and that date starts the range.
                val monthCalendar = getYearCalendar(limitMode)

                setRange(
                    monthCalendar.year, monthCalendar.month, monthCalendar.day,
                    curYear, curMonth, curDay
                )
            }else{
                setRange(2000, 1, 1, curYear, curMonth, curDay)
            }
            // Posted to the view's message queue, so the scroll to the current year runs after
            // this setup has finished.
            post { scrollToCurrentYear(this@apply) }
        }
    }

    private fun onYearChanged(dialog: SelectYearDataDialog,cv: CalendarYearView, year: Int) {
        with(dialog) {
            mYearMonth.text = "${year}年"
            (findCachedView(R.id.tv_pre_pos) as TextView).text = "${year - 1}年"
            (findCachedView(R.id.tv_next_pos) as TextView).text = "${year + 1}年"
            // The range ends in the current year, so there is no later year to show; the next
            // label is visible only for earlier years.
            if (year == cv.curYear) {
                (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.VISIBLE
            }
        }
    }

    private fun onMonthSelected(dialog: SelectYearDataDialog, month: Int, week: Int) {
        // The first value is passed unpadded and the second is zero-padded, so arguments 7 and 3
        // reach the callback as "7" and "03".
        dialog.monthSelectListener?.invoke(month.toString(),formatMonth(week))
    }

    private fun onPreClick(cv: CalendarYearView, v: View) {
        cv.scrollToPre()
    }

    private fun onNextClick(cv: CalendarYearView, v: View) {
        cv.scrollToNext()
    }

    private fun scrollToCurrentYear(cv: CalendarYearView) {
        cv.scrollToCurrent()
    }

    // Looks a view up by id in the fragment's view, caching found views
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // When the fragment has no view or the id is not found, this returns null from
            // findCachedView itself, so nothing is cached.
            view?.findViewById(id) ?: return null
        }
    }

    fun formatField(formatStr: String, date: Date): Int {
        // Formats the date with the pattern and parses the digits back into a number, such as "MM"
        // giving 1 to 12.
        return SimpleDateFormat(formatStr).format(date).toInt()
    }

    fun getYearCalendar(number: Int): Calendar {
        val cal = java.util.Calendar.getInstance().apply {
            time = Date()
            // java.util.Calendar rolls the year over as needed, so -12 lands on the same month and
            // day one year earlier.
            add(java.util.Calendar.MONTH, number)
        }
        val time = cal.timeInMillis
        return Calendar().apply {
            Date(time).let {
                year = formatField("yyyy", it)
                month = formatField("MM", it)
                day = formatField("dd", it)
            }
        }
    }


    fun setOnYearSelectedListener(block: (String, String) -> Unit) {
        monthSelectListener = block
    }

    /**
     * Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
     */
    fun formatMonth(month: Int): String {
        return if (month < 10) {
            "0$month"
        } else {
            "$month"
        }
    }
}
