/*
 * Handles a time-range choice from the date dialog for one statistics section. The section is
 * chosen by comparing timeType with the activity's section ids. Each branch shows the chosen date
 * text, saves the choice in PrefsCache and asks the data model or the activity to reload that
 * section for the new range. It implements Function1 so an instance can be handed over wherever a
 * TimeDialogBean-to-Unit lambda is expected.
 */
package com.valtaza.agent.activity.statistics

import androidx.appcompat.widget.AppCompatTextView
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache

/**
 * 选择时间回调
 */
internal class TimeSelectedCallback(val timeType: Int, private val activity: SalesmanStatisticsActivity): Function1<TimeDialogBean, Unit> {
    override fun invoke(p1: TimeDialogBean) {
        onTimeSelected(p1)
    }

    fun onTimeSelected(it: TimeDialogBean) {

        // Branches are compared with the activity's id values in order, and only the first equal
        // one runs; a timeType matching none does nothing.
        when (timeType) {
            // 订货简报
            activity.newsletterTimeType -> {
                activity.findViewById<AppCompatTextView>(R.id.tv_newsletter_time)
                    .text = it.dateStr
                PrefsCache.setSalesmanOrderNewLetter(it)
                // mDataModel is force-unwrapped, so a choice made before the model exists throws.
                activity.mDataModel!!.fetchOrderBriefing(it.start_date, it.end_date, it.stat_period)
            }

            // 客单价
            activity.unitPriceTimeId -> {
                activity.findViewById<AppCompatTextView>(R.id.tv_unit_price_statistics_time)
                    .text = it.dateStr
                PrefsCache.setSalesmanUnitPriceStatistics(it)
                activity.mDataModel!!.fetchOrderAvg(it.start_date, it.end_date, it.stat_period)
            }

            // 业务员开数据
            activity.salesmanTimeId -> {
                // The dialog's preset index is turned into a period unit: 0 to 3 give "d", 4 to 7
                // give "w", 8 and 9 give "m", and anything else falls back to "w". For example,
                // preset 5 reloads weekly.
                var unit = when (it.selectTimeType) {
                    0, 1, 2, 3 -> {

                            "d"
                    }
                    4, 5, 6, 7 -> {

                            "w"
                    }
                    8, 9 -> {
                            "m"

                    }
                    else -> {

                            "w"

                    }
                }
                activity.findViewById<AppCompatTextView>(R.id.tv_salesman_open_data_time)
                    .text = it.dateStr
                // The saved bean carries the derived unit instead of the dialog's stat_period, and
                // LineChartXFormatter reads this unit to label the order-completed chart.
                PrefsCache.setSalesmanOpenBoxData(TimeDialogBean(it.start_date, it.end_date, it.dateStr, it.selectTimeType, unit))
                // 扫码走势
                activity.mDataModel!!.fetchScanNewTrend(unit, it.start_date, it.end_date)
                // The dialog's own stat_period is saved here before fetchScanByDate reads it back
                // below, so the shop ranking is loaded with that value and not the derived unit.
                PrefsCache.setSalesmanScanShopRankUnit(it.stat_period)
                // 扫码合计
                activity.loadOrderTotal(it.start_date, it.end_date)
                // 开数据门店
                activity.mDataModel!!.fetchScanByDate(
                    it.start_date, it.end_date,
                    activity.pageNum,
                    activity.pageSize,
                    PrefsCache.getSalesmanScanShopRankUnit())
            }

            // 门店下单
            activity.orderTotalTimeId -> {
                activity.findViewById<AppCompatTextView>(R.id.tv_order_total_time)
                    .text = it.dateStr
                PrefsCache.setSalesmanShopOrderStatistics(it)
                // This section reloads through the activity rather than calling the data model
                // directly.
                activity.loadSalesByDate(it.start_date, it.end_date)
            }

            // 商品销售
            activity.commodityTimeId -> {
                activity.findViewById<AppCompatTextView>(R.id.tv_commodity_sales_time)
                    .text = it.dateStr
                PrefsCache.setSalesmanOrderShopNumStatistics(it)
                activity.mDataModel!!.fetchOrderSpu(it.start_date, it.end_date, it.stat_period)
            }
            // 关联门店
            activity.associateTimeId -> {
                activity.findViewById<AppCompatTextView>(R.id.tv_associated_store_time)
                    .text = it.dateStr
                var unit = when (it.selectTimeType) {
                    0, 1, 2, 3 -> {

                            "d"
                    }
                    4, 5, 6, 7 -> {

                            "w"
                    }
                    8, 9 -> {

                            "m"
                    }
                    else -> {

                            "w"
                    }
                }
                // Same unit rule as the open-data branch; the stored unit drives the
                // associated-store axis labels and the trend request.
                PrefsCache.setSalesmanAssociatedStore(TimeDialogBean(it.start_date, it.end_date, it.dateStr, it.selectTimeType, unit))
                activity.mDataModel!!.fetchRelShopTrend(unit, it.start_date, it.end_date)
            }
        }
    }
}
