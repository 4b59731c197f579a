/*
 * Receives the range picked in the date dialog, stores it on VoucherExpiredFragment and reloads
 * the list from the first page. An empty selection clears the filter and shows the "all" label.
 */
package com.valtaza.agent.activity.agent.fragment.voucherUsed

import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R

/**
 * 选择日期回调
 */
class DateRangeCallback(
    private val fragment: VoucherExpiredFragment,
    private val view: AppCompatTextView,
) : Function3<String, String, List<Calendar>, Unit> {

    override fun invoke(start: String, end: String, list: List<Calendar>) {
        fragment.selectedCalendars.run {
            clear()
            addAll(list)
            if (list.isEmpty()) {
                view.text = StringUtils.getString(R.string.title_all)
                fragment.timeRange = null
            } else {
                // The formatted range text is used both as the button label and as the timeRange
                // sent with each request.
                val text = StringUtils.getString(R.string.tips_coupon_date, start, end)
                view.text = text
                fragment.timeRange = text
            }
            fragment.loadPage()
        }
    }
}
