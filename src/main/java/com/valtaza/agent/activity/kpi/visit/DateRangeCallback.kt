/*
 * Copies a calendar range picked in the date dialog onto the shop list fragment and reloads its
 * first page; an empty pick clears the range instead.
 */
package com.valtaza.agent.activity.kpi.visit

import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R

class DateRangeCallback(private val shopListFragment: VisitSupShopListFragment) :
    Function3<String, String, List<Calendar>, Unit> {

    /**
     * As a Kotlin function type, this object can be handed to the dialog as a callback; it
     * forwards to onDateRangeSelected.
     */
    override fun invoke(
        startDate: String,
        endDate: String,
        dateList: List<Calendar>
    ) {
        onDateRangeSelected(startDate, endDate, dateList)
    }

    fun onDateRangeSelected(
        startDate: String,
        endDate: String,
        dateList: List<Calendar>
    ) {
        // The selection is replaced rather than appended, so the list the fragment passes back
        // into the dialog matches the latest pick.
        shopListFragment.selectedDates.apply {
            clear()
            addAll(dateList)
        }

        if (dateList.isEmpty()) {
            shopListFragment.clearTimeRange()
        } else {
            shopListFragment.requireView().findViewById<TextView>(R.id.search_time).text =
                "$startDate~$endDate"

            shopListFragment.mStartTime = startDate
            shopListFragment.mEndTime = endDate
        }
        // The reload comes after the fields are updated, so the request carries the new start and
        // end times.
        shopListFragment.loadPage(1, "")
        shopListFragment.updateSearchTimeWidth()
    }

}
