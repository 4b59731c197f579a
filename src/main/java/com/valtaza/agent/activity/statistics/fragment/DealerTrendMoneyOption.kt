/*
 * Click handler for the money choice in the dealer-trend popup: it sets trend type 1, shows the
 * dealers-money title, sets popTrendFlag to 1, records "money" and closes the popup.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

class DealerTrendMoneyOption(val fragment: IncomeOrderFragment) : (ConstraintLayout) -> Unit {
    override fun invoke(layout: ConstraintLayout) {
        // Type 1 goes with the money title; the all option uses 0 and cash coupon 2.
        fragment.dealerTrendType = 1
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text = StringUtils.getString(R.string._new_dealers_money)
        fragment.popTrendFlag = 1

        fragment.trackDealerTrend("money")
        fragment.popWindow?.dismiss()
    }
}
