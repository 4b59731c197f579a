/*
 * Click handler for the all-dealers choice in the dealer-trend popup: it sets trend type 0, shows
 * the new_dealer title, sets popTrendFlag to 1, records "all" and closes the popup.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

class DealerTrendAllOption(val fragment: IncomeOrderFragment) : (ConstraintLayout) -> Unit {
    override fun invoke(layout: ConstraintLayout) {
        // Type 0 pairs with this title; the money option uses 1 and the cash coupon option 2.
        fragment.dealerTrendType = 0
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text = StringUtils.getString(R.string.new_dealer)
        fragment.popTrendFlag = 1

        fragment.trackDealerTrend("all")
        fragment.popWindow?.dismiss()
    }
}
