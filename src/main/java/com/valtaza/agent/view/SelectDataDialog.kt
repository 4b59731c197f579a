/*
 * Shows a calendar dialog for picking one day or a range of days and hands the choice back as
 * zero-padded year-month-day strings through caller-set callbacks. Setup runs in onViewCreated:
 * arguments are read into fields first, then setupCalendarView sets the selectable range, the
 * header labels, the Prev/Next arrows and the initial scroll position, and only after that is the
 * month view style chosen. The confirm button reads the selection and picks the callback from
 * showType and selectType. In one mode it refuses a range longer than maxSelectDay and keeps the
 * dialog open.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment

import app.util.AppUtils2
import app.util.showShortToast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.CustomRangeMonthView
import com.haibin.calendarview.CustomSingleMonthView
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import app.clipboard.onClickThrottled

import java.text.SimpleDateFormat
import java.util.Date

class SelectDataDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated before setupCalendarView runs; every later use goes through a safe
     * call.
     */
    private var calendarView: CalendarView? = null
    private var rangeCallback: ((String, String) -> Unit)? = null
    /**
     * Must be assigned before setupCalendarView, which writes the header text into it straight
     * away.
     */
    lateinit var yearMonthView: TextView
    /**
     * Month offset from the current date, read from the "isLimit" argument; when non-zero it takes
     * priority over selectType in choosing the range start.
     */
    var limit = 0
    private var cancelText = "取消"
    var secondText = ""
    /**
     * Preselected days; only the first and last entries are used, as the ends of the initial
     * range.
     */
    var selectedCalendars: MutableList<Calendar>? = null
    //最大限制时间
    var maxCalendar: Calendar? = null
    //默认选择时间
    var defaultCalendar: Calendar? = null
    /* 选择类型 */
    private var selectType = 0
    /**
     * Checked only when selectType is 1; the default Int.MAX_VALUE means no cap.
     */
    private var maxSelectDay = Int.MAX_VALUE
    private var maxSelectDes = ""
    /**
     * Called with start string, end string and the selected list; called with two empty strings
     * and an empty list when confirm is pressed with nothing selected.
     */
    private var listCallback: ((String, String, MutableList<Calendar>) -> Unit)? = null

    /**
     * Pads a month number to two digits for the header, e.g. 7 becomes "07" and 12 stays "12".
     */
    private fun formatTwoDigits(num: Int): String = if (num < 10) "0$num" else "$num"

    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * Copies the dialog arguments into fields; keys that are absent leave the defaults. The
     * max-day message default is built from maxSelectDay just read, so a cap of 7 gives a message
     * containing 7.
     */
    private fun parseArguments() {
        arguments?.apply {
            cancelText = getString(CANCEL_TEXT_KEY, "取消")
            secondText = getString(SECOND_TEXT_KEY,  "")
            selectType = getInt(SELECT_MODE_KEY,0)
            maxSelectDay = getInt(MAX_SELECT_DAY_KEY,Int.MAX_VALUE)
            maxSelectDes = getString(MAX_SELECT_DES_KEY,"最多只能选择${maxSelectDay}天")
            // The stored list is cast to ArrayList, so the argument has to be put as an ArrayList
            // of Calendar.
            getSerializable(CALENDAR_LIST_KEY)?.let {
                selectedCalendars = it as ArrayList<Calendar>
            }
            getSerializable("calendar_obj")?.let {
                maxCalendar = it as Calendar
            }
            getSerializable("default_select_calendar")?.let {
                defaultCalendar = it as Calendar
            }
        }
    }

    /**
     * Moves today by preNum months with java.util.Calendar, so month and year rollover are handled
     * for it, then copies year, month and day into the calendar library's Calendar. An offset of
     * -3 from month 2 gives month 11 of the previous year.
     */
    private fun buildCalendarFromOffset(preNum: Int): Calendar {
        val instance = java.util.Calendar.getInstance()
        val startDate = Date()
        instance.time = startDate
        instance.add(java.util.Calendar.MONTH, preNum)
        val startDate_ = Date(instance.timeInMillis)
        return Calendar().apply {
            year = dateFieldToInt("yyyy", startDate_)
            month = dateFieldToInt("MM", startDate_)
            day = dateFieldToInt("dd", startDate_)
        }
    }

    /**
     * Order matters: the range is set before the Next arrow's visibility is checked against
     * maxRangeCalendar, and the initial scroll comes last.
     */
    private fun setupCalendarView(view: View) {
        calendarView?.let {
            // 初始化输入显示的数据
            yearMonthView.text = "${it.curYear}年${formatTwoDigits(it.curMonth)}月"
            // Arrow labels wrap around the year: in month 1 Prev shows 12 and Next shows 2; in
            // month 12 Next shows 1.
            requireView().findViewById<TextView>(R.id.tv_pre_pos).text = "${if (it.curMonth == 1) 12 else it.curMonth - 1}"
            requireView().findViewById<TextView>(R.id.tv_next_pos).text = "${if (it.curMonth == 12) 1 else it.curMonth + 1}"
            // Next starts hidden and is shown again below only if the range goes past the current
            // month.
            requireView().findViewById<TextView>(R.id.tv_next_pos).visibility = View.GONE

            it.setOnCalendarRangeSelectListener(object :
                CalendarView.OnCalendarRangeSelectListener {
                override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
                }

                override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
                }

                override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
                }
            })

            requireView().findViewById<TextView>(R.id.tv_pre_pos).setOnClickListener { _ -> it.scrollToPre() }

            requireView().findViewById<TextView>(R.id.tv_next_pos).setOnClickListener { _ -> it.scrollToNext() }

            // 当月份发生变化时，更新日历标题
            it.setOnMonthChangeListener { year, month ->
                yearMonthView.text = "$year" + "年" + "$month" + "月"
                requireView().findViewById<TextView>(R.id.tv_pre_pos).text = "${if (month == 1) 12 else month - 1}月"
                requireView().findViewById<TextView>(R.id.tv_next_pos).text = "${if (month == 12) 1 else month + 1}月"
                // Next is hidden while the last month of the selectable range is shown.
                val maxRange = it.maxRangeCalendar
                // Hides Next once the shown month reaches or passes the range's last month. With a
                // range ending in month 6, showing month 6 hides it and showing month 5 shows it.
                if (year > maxRange.year || (year == maxRange.year && month >= maxRange.month)) {
                    requireView().findViewById<TextView>(R.id.tv_next_pos).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_next_pos).visibility = View.VISIBLE
                }
            }

            when {
                // limit is checked first; the range runs from the offset date to today.
                limit != 0 -> buildCalendarFromOffset(limit).let { startCalendarCalendar ->
                    it.setRange(
                        startCalendarCalendar.year, startCalendarCalendar.month, startCalendarCalendar.day,
                        it.curYear, it.curMonth, it.curDay
                    )
                }

                // selectType 1 ends at maxCalendar when one was passed in, and otherwise at today
                // from a fixed start year.
                selectType == 1 ->  {
                    maxCalendar?.run {
                        it.setRangMaxCur(2002, 1, 1, this.year, this.month, this.day)
                    }?: kotlin.run {
                        it.setRange(2022, 1, 1, it.curYear, it.curMonth, it.curDay)
                    }

                }
                // selectType 2 allows only the current month, from its first day to today.
                selectType == 2 -> it.setRange(
                    it.curYear, it.curMonth, 1,
                    it.curYear, it.curMonth, it.curDay
                )

                else -> it.setRange(
                    2000, 1, 1,
                    it.curYear, it.curMonth, it.curDay
                )
            }
            // The current month is shown first; Next shows at once when the range goes past it.
            val maxRange = it.maxRangeCalendar
            if (it.curYear < maxRange.year || (it.curYear == maxRange.year && it.curMonth < maxRange.month)) {
                requireView().findViewById<TextView>(R.id.tv_next_pos).visibility = View.VISIBLE
            }

            when {
                // A preselected list wins over defaultCalendar and scrolls to the start of the
                // saved range.
                !selectedCalendars.isNullOrEmpty() -> {
                    val calendarStart = selectedCalendars?.first()
                    val calendarEnd = selectedCalendars?.last()
                    it.setSelectCalendarRange(calendarStart, calendarEnd)
                    calendarStart?.let { startCalendar ->
                        it.scrollToCalendar(startCalendar.year, startCalendar.month, startCalendar.day, false)
                    } ?: { it.post { it.scrollToCurrent() } }
                }

                // Posted so it runs after the view is laid out. It scrolls to the default day and
                // then resets the range to start there, ending at maxCalendar's fields or, without
                // one, two years later on the same month and day.
                defaultCalendar != null -> {
                    defaultCalendar?.let { defaultCalendar ->
                        it.post {
                            it.scrollToCalendar(defaultCalendar.year, defaultCalendar.month, defaultCalendar.day, false)
                            it.setRange(
                                defaultCalendar.year, defaultCalendar.month, defaultCalendar.day,
                                maxCalendar?.year ?: (defaultCalendar.year + 2),
                                maxCalendar?.month ?: defaultCalendar.month,
                                maxCalendar?.day ?: defaultCalendar.day
                            )
                        }
                    } ?: it.post { it.scrollToCurrent() }
                }

                else -> it.post { it.scrollToCurrent() }
            }
        }
    }

    /**
     * The callback gets start and end strings; in single-day mode both are the same day.
     */
    fun setRangeCallback(block: (String, String) -> Unit) {
        this.rangeCallback = block
    }

    fun setListCallback(block: (String, String, MutableList<Calendar>) -> Unit) {
        this.listCallback = block
    }

    /**
     * Formats one field with the given pattern and parses it back, e.g. "MM" gives "03", which
     * becomes 3; a pattern that is not purely digits would make toInt throw.
     */
    private fun dateFieldToInt(formatStr: String, date: Date): Int = SimpleDateFormat(formatStr).format(date).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.fragment_calendar_select_8_3, container, false)
        // update UI
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before cancelText, secondText or selectType are read below.
        parseArguments()
        val isShowTitle = arguments?.getBoolean("isShowTitle") ?: false
        val showType = arguments?.getInt(SHOW_TYPE_KEY) ?: 0
        // Read before setupCalendarView, which chooses the range from it.
        limit = arguments?.getInt("isLimit") ?: 0
        calendarView = view.findViewById(R.id.calendarView)
        val cancelBtn = view.findViewById<TextView>(R.id.chooseCancel)
        val confirmBtn = view.findViewById<TextView>(R.id.chooseConfirm)
        cancelBtn.text = cancelText
        // 指定用户类型使用特定的确认按钮背景
        PrefsCache.getUser().let { pType ->
            when(pType){
                // Only these user type values get the alternate confirm background; every other
                // value keeps the layout's own.
                1, 2, 3, 6, 9, 305 ->{
                    confirmBtn.background =  AppCompatResources.getDrawable(requireContext(),R.drawable.bg_round_bg_btn_select)
                }
            }
        }
        yearMonthView = view.findViewById(R.id.tv_year_month)
        setupCalendarView(view)

        // Chosen after setupCalendarView has already set the range and selection; showType 1 uses
        // the single-day month view and every other value uses the range view.
        when (showType) {
            SINGLE_SELECT_TYPE -> calendarView?.setMonthView(CustomSingleMonthView::class.java)
            else -> calendarView?.setMonthView(CustomRangeMonthView::class.java)
        }

        requireView().findViewById<TextView>(R.id.tv_date_title).apply {
            visibility = if (isShowTitle) View.VISIBLE else View.GONE
            // With non-empty secondText the title becomes a string resource, a line break, then
            // secondText in the primary colour at 16 dp.
            if (secondText.isNotEmpty()) {
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.txc_0000575))
                    .append("\n")
                    .append(secondText)
                    .setForegroundColor(ColorUtils.getColor(R.color.primary))
                    .setFontSize(16, true)
                    .create()
            }
        }

        cancelBtn.onClickThrottled {
            // If the label equals the "clear" string resource, the button clears the selection and
            // the dialog stays open; any other label closes it.
            when(cancelText){
                StringUtils.getString(R.string.clear)->{
                    calendarView?.clearSelectRange()
                }
                else->{
                    this.dismiss()
                }
            }
        }

        confirmBtn.onClickThrottled {
            // Set to false only when the day cap is exceeded, so the dialog stays open for another
            // choice.
            var isDismiss = true
            when (showType) {
                // Single-day mode passes the same formatted date as both start and end; with no
                // day selected nothing is called but the dialog still closes.
                1 -> {
                    calendarView?.selectedCalendar?.let {
                        val result =
                            "${it.year}-${AppUtils2.padZero(it.month.toString())}-${
                                AppUtils2.padZero(
                                    it.day.toString()
                                )
                            }"
                        this@SelectDataDialog.rangeCallback?.invoke(result, result)
                    }
                }

                else -> {
                    // showType 2 reads selectCalendarRanged and other range types read
                    // selectCalendarRange.
                    val list = when (showType) {
                        RANGE_SELECT_TYPE -> calendarView?.selectCalendarRanged
                        else -> calendarView?.selectCalendarRange
                    }
                    list.let {
                        // With nothing selected, listCallback gets empty values and the dialog
                        // closes, whatever selectType is.
                        if (it == null || it.size == 0) {
                            this@SelectDataDialog.listCallback?.invoke("", "", mutableListOf())
                            this@SelectDataDialog.dismiss()
                            return@onClickThrottled
                        } else {
                            it.let {
                                val startTime = it.first()
                                val endTime = it.last()
                                val result1 =
                                    "${startTime.year}-${AppUtils2.padZero(startTime.month.toString())}-${
                                        AppUtils2.padZero(
                                            startTime.day.toString()
                                        )
                                    }"
                                val result2 =
                                    "${endTime.year}-${AppUtils2.padZero(endTime.month.toString())}-${
                                        AppUtils2.padZero(
                                            endTime.day.toString()
                                        )
                                    }"
                                // Only selectType 1 uses listCallback and the day cap; every other
                                // value sends just the two end dates to rangeCallback.
                                when (selectType) {
                                    1 -> {
                                        // With maxSelectDay 7 and a list of 8 entries, a toast
                                        // shows maxSelectDes and nothing is called.
                                        if (it.size > maxSelectDay){
                                            isDismiss = false
                                            showShortToast(maxSelectDes)
                                        }else{
                                            this@SelectDataDialog.listCallback?.invoke(
                                                result1,
                                                result2,
                                                it
                                            )
                                        }

                                    }

                                    else -> {
                                        this@SelectDataDialog.rangeCallback?.invoke(result1, result2)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (isDismiss){
                this@SelectDataDialog.dismiss()
            }
        }
    }

    /**
     * Argument keys and showType values shared with callers; showType 1 selects single-day mode
     * and 2 selects range mode.
     */
    companion object {
        var SHOW_TYPE_KEY = "isShowType"
        var SINGLE_SELECT_TYPE = 1
        var RANGE_SELECT_TYPE = 2
        var CANCEL_TEXT_KEY = "cancel_text"
        var SECOND_TEXT_KEY = ""
        var SELECT_MODE_KEY = "inout"
        var CALENDAR_LIST_KEY = "calendar_list"
        val MAX_SELECT_DAY_KEY = "max_select_day"
        val MAX_SELECT_DES_KEY = "max_select_des"
    }
}
