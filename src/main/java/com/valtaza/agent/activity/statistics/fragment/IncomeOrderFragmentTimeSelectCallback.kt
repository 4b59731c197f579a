/*
 * Handles a confirmed date range from the time dialog for one statistics card on
 * IncomeOrderFragment. The timeType given at construction is matched against the fragment's
 * per-card type fields. The matching branch saves the choice through PrefsCache, shows its date
 * text on that card's label, and asks mDataModel to load the card's data for the new range. Only
 * the first matching branch runs, and a type that matches none does nothing.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache

class IncomeOrderFragmentTimeSelectCallback(private val timeType: Int, val fragment: IncomeOrderFragment) : (TimeDialogBean) -> Unit {
    override fun invoke(it: TimeDialogBean) {
        when (timeType) {
            // Briefing card: it is saved and fetched with the dialog's own stat_period.
            fragment.newsletterTimeType -> {
                PrefsCache.setOrderNewLetter(it)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_newsletter_time).text = it.dateStr
                fragment.mDataModel.fetchOrderBriefing(it.start_date, it.end_date, it.stat_period)
            }
            fragment.orderTrendTimeType -> {
                // 按所选时间类型决定统计周期：d 按天，m 按月，其余按周
                var statPeriod = "w"
                when (it.selectTimeType) {
                    0, 1, 2, 3 -> {
                        statPeriod = "d"
                    }
                    8, 9 -> {
                        statPeriod = "m"
                    }
                }
                // The saved copy carries the derived period, not the dialog's stat_period, so a
                // restored selection agrees with the fetch below.
                PrefsCache.setOrderTrend(
                    TimeDialogBean(
                        it.start_date, it.end_date, it.dateStr, it.selectTimeType, statPeriod
                    )
                )
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_order_trend_time).text = it.dateStr
                fragment.mDataModel.fetchOrderTrend(statPeriod, it.start_date, it.end_date)
            }
            fragment.unitPriceTimeType -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time).text = it.dateStr
                PrefsCache.setUnitPriceStatistics(it)
                fragment.mDataModel.fetchOrderAvg(it.start_date, it.end_date, it.stat_period)
            }
            fragment.deliveryStaffTimeType -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_staff_statistics_time).text = it.dateStr
                PrefsCache.setDeliveryStaffStatistics(it)
                // Passes the fragment's current pageIndex and pageSize unchanged.
                fragment.mDataModel.fetchOrderManRank(
                    it.stat_period, it.start_date, it.end_date, "don", "1", fragment.pageIndex, fragment.pageSize
                )
            }
            fragment.orderTotalTimeType -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_order_total_time).text = it.dateStr
                // A rankType of 0 ranks shops by amount and any other value by count. The field is
                // stored on the fragment before the fetch reads it.
                fragment.rankField = if (fragment.rankType == 0) "orderAmount" else "orderCount"
                PrefsCache.setShopOrderStatistics(it)
                // Shops are requested in descending order of rankField, with the fragment's
                // current paging values.
                fragment.mDataModel.fetchOrderShopRankByType(
                    null, it.start_date, it.end_date, fragment.rankField, "desc", fragment.pageIndex, fragment.pageSize,
                    it.stat_period
                )
            }
            fragment.commoditySalesTimeType -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time).text = it.dateStr
                PrefsCache.setOrderShopNumStatistics(it)
                fragment.mDataModel.fetchOrderSpu(it.start_date, it.end_date, it.stat_period)
            }
        }
    }
}
