/*
 * Shows a week-picking calendar in a dialog with a transparent window background and passes the
 * picked week to a callback that the caller sets. Once the view exists, the optional "isLimit"
 * argument is read, the calendar and header are found, and setupCalendar sets the labels,
 * listeners and selectable range. When the calendar changes month, it rewrites the year-month
 * header and the neighbouring month labels. The previous and next labels scroll the calendar. If
 * no callback was set through setOnWeekSelectedListener, a picked week is dropped.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarEView
import com.haibin.calendarview.WeekBean
import com.valtaza.agent.R
import java.text.SimpleDateFormat
import java.util.Date

class SelectWeekDataDialog : DialogFragment() {

    /**
     * Months from today to the start of the selectable range; 0 means the fixed start used in
     * setupCalendar.
     */
    private var limitMode: Int = 0
    private var calendarView: CalendarEView? = null
    private lateinit var mYearMonth: TextView
    /**
     * Views found by findCachedView, keyed by id; they belong to one view hierarchy, so the map is
     * emptied whenever a new view is created.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var weekSelectListener: ((WeekBean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_date_log, container, false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment view would leave stale cached views, so the cache is emptied before
        // any lookup.
        viewCache.clear()
        limitMode = arguments?.getInt("isLimit") ?: 0

        calendarView = view.findViewById(R.id.calendar_view)
        mYearMonth = view.findViewById(R.id.tv_year_month)

        setupCalendar(view)
    }

    fun setupCalendar(view: View) {
        calendarView?.apply {
            mYearMonth.text = "${curYear}年${curMonth}月"
            // Wraps at the year edge: current month 1 labels the previous button 12月.
            val preText = "${if (curMonth == 1) 12 else curMonth - 1}月"
            (findCachedView(R.id.tv_pre_pos) as TextView).text = preText

            // The next label starts hidden because the calendar opens on the current month, which
            // ends the range.
            val nextText = "${if (curMonth != 12) curMonth + 1 else 1}月"
            (findCachedView(R.id.tv_next_pos) as TextView).text = nextText
            (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.GONE

            setOnMonthChangeListener { year, month -> onMonthChanged(this@SelectWeekDataDialog,this@apply, year, month) }
            setOnSelectWeekListener { bean -> onWeekSelected(this@SelectWeekDataDialog, bean) }
            (findCachedView(R.id.tv_pre_pos) as TextView).setOnClickListener { view -> onPreClick(this@apply, view) }
            (findCachedView(R.id.tv_next_pos) as TextView).setOnClickListener { view -> onNextClick(this@apply, view) }

            if (limitMode != 0)
            {
                // A non-zero limit starts the range limitMode months from today and ends it today;
                // for example, -3 in month 2 gives month 11 of the year before, same day.
                val monthCalendar = getMonthCalendar(limitMode)

                setRange(
                    monthCalendar.year, monthCalendar.month, monthCalendar.day,
                    curYear, curMonth, curDay
                )
            }else{
                setRange(2000, 1, 1, curYear, curMonth, curDay)
            }

            // Posted to the view's message queue, so the scroll runs after this setup has
            // finished.
            post { scrollToCurrentMonth(this@apply) }
        }
    }

    private fun onMonthChanged(dialog: SelectWeekDataDialog, cv: CalendarEView, year: Int, month: Int) {
        with(dialog) {
            mYearMonth.text = "${year}年${month}月"

            val pre = if (month == 1) 12 else month - 1
            (findCachedView(R.id.tv_pre_pos) as TextView).text = "${pre}月"

            val next = if (month == 12) 1 else month + 1
            (findCachedView(R.id.tv_next_pos) as TextView).text = "${next}月"

            // The range ends at the current month, so the next label is hidden there and shown for
            // every earlier month.
            if (year == cv.curYear && month == cv.curMonth) {
                (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tv_next_pos) as TextView).visibility = View.VISIBLE
            }
        }
    }

    private fun onWeekSelected(dialog: SelectWeekDataDialog, bean: WeekBean) {
        dialog.weekSelectListener?.invoke(bean)
    }

    private fun onPreClick(cv: CalendarEView, v: View) {
        cv.scrollToPre()
    }

    private fun onNextClick(cv: CalendarEView, v: View) {
        cv.scrollToNext()
    }

    private fun scrollToCurrentMonth(cv: CalendarEView) {
        cv.scrollToCurrent()
    }

    // Looks a view up by id in the fragment's view, caching found views
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // When the fragment has no view or the id is not found, this returns null from
            // findCachedView itself, so nothing is cached and the next call searches again.
            view?.findViewById(id) ?: return null
        }
    }

    fun formatField(formatStr: String, date: Date): Int {
        // Formats the date with the pattern and parses the digits back; "MM" gives 1 to 12,
        // matching the 1-to-12 months used above.
        return SimpleDateFormat(formatStr).format(date).toInt()
    }

    fun getMonthCalendar(number: Int): Calendar {
        val cal = java.util.Calendar.getInstance().apply {
            time = Date()
            // java.util.Calendar rolls the year over as needed, so adding -2 months in month 1
            // lands in month 11 of the previous year.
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


    /**
     * Replaces any earlier callback; onWeekSelected reads it at selection time.
     */
    fun setOnWeekSelectedListener(block: (WeekBean) -> Unit) {
        weekSelectListener = block
    }
}
