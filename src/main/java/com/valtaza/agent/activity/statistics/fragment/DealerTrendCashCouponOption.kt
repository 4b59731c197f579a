/*
 * Click handler for the cash-coupon choice in the dealer-trend popup: it sets trend type 2, shows
 * the matching title, sets popTrendFlag to 1, records "cash_coupon" and closes the popup.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

class DealerTrendCashCouponOption(val fragment: IncomeOrderFragment) : (ConstraintLayout) -> Unit {
    override fun invoke(layout: ConstraintLayout) {
        // Type 2 goes with the cash coupon title; the all option uses 0 and money 1.
        fragment.dealerTrendType = 2
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_dealer_trend_name).text = StringUtils.getString(R.string._new_dealer_cash_coupon)
        fragment.popTrendFlag = 1

        fragment.trackDealerTrend("cash_coupon")
        fragment.popWindow?.dismiss()
    }
}
