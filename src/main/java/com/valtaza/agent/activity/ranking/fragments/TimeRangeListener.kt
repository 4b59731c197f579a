/*
 * Applies a choice from the time dialog to the ranking fragment by copying the range into its
 * fields and reloading the ranking data.
 */
package com.valtaza.agent.activity.ranking.fragments

import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.view.LayoutItemView

class TimeRangeListener(val fragment:ActivityRankingDataFragment) : (TimeDialogBean) ->Unit {

    fun onTimeSelected(date: TimeDialogBean) {
        fragment.selectTimeType = date.selectTimeType
        // For type 10 this only opens the date dialog. No field other than selectTimeType changes,
        // and no request is made here.
        if (fragment.selectTimeType == 10) {//自定义
            fragment.showDateDialog()
        } else {
            fragment.statPeriod = date.stat_period
            fragment.requireView().findViewById<LayoutItemView>(R.id.layoutItemViewTime).setSubText(date.dateStr)
            fragment.startDate = date.start_date
            fragment.endDate = date.end_date
            // Resetting to page 1 before requesting means the new range is fetched from its first
            // page.
            fragment.pageIndex = 1
            fragment.isFirstPage = true
            fragment.requestRankingData()
        }
    }

    override fun invoke(p1: TimeDialogBean) =onTimeSelected(p1)
}
