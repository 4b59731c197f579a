/*
 * Builds the x-axis date labels for two line charts, order-completed and associated-store. The
 * chart is matched against the activity's views, and the point's index is read from that chart's
 * trend list. The label style follows the stat_period stored in PrefsCache for that chart: day,
 * week or month. TimeSelectedCallback writes that period when the user picks a range, so the
 * labels follow the last selection.
 */
package com.valtaza.agent.activity.statistics

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.RelTotalList
import com.valtaza.agent.api.datamodule.ScanDataListBean
import com.valtaza.agent.api.datamodule.ScanNewTrendBean
import com.valtaza.agent.utils.PrefsCache

// 轴
internal class LineChartXFormatter(val chart: LineChart, private val activity: SalesmanStatisticsActivity) :
    ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        var time = ""
        val index = value.toInt()
        // The order-completed chart reads its period from the open-box preference, not from a
        // preference of its own.
        if (chart == activity.findViewById<LineChart>(R.id.chart_order_completed)) {
            val scanNewTrendBean: ScanNewTrendBean? = activity.orderTrendBean
            val scanShopRank: List<ScanDataListBean>? = scanNewTrendBean?.list;
            // Labels appear only when the list has at least two points and the index is inside it;
            // otherwise the empty time string is returned.
            if ((scanShopRank!= null && !scanShopRank.isNullOrEmpty() && scanShopRank.size > 1 && index < scanShopRank.size)) {
                when (PrefsCache.getSalesmanOpenBoxData()?.stat_period) {
                    "d" -> if (scanShopRank[index]?.day != "") {
                        // 第一个 加月份
                        time = if ("01" == scanShopRank[index].day) {
                            // The first day of a month carries its month, so month "3" and day
                            // "01" give "3月-01日" and day "15" gives "15日".
                            scanShopRank[index].month + "月-" + scanShopRank[index].day + "日"
                        } else {
                            scanShopRank[index].day + "日"
                        }
                    }
                    "m" -> time = scanShopRank[index]?.month + "月"
                    "w" -> if (index.toFloat() == value) {
                        // Week labels are drawn only at whole-number axis positions; week "1" adds
                        // the month, as in "3月-第1周", and later weeks read "第2周".
                        time = if ("1" == scanShopRank[index]?.week) {
                            scanShopRank[index]?.month + "月-第" + scanShopRank[index]?.week + "周"
                        } else {
                            "第" + scanShopRank[index]?.week + "周"
                        }
                    }
                }
            }
        } else if (chart == activity.findViewById<LineChart>(R.id.chart_associate)) {
            val relShopTrendBean: RelShopTrendBean? = activity.associateTrendBean
            val relShopList: List<RelTotalList>? = relShopTrendBean?.list; // 获取门店数据
            if (relShopList!= null && !relShopList.isNullOrEmpty()) {
                when {
                    // The same two-point minimum and index bound apply here before the
                    // associated-store period is read.
                    activity.associateTrendBean?.list?.size!! > 1 -> when {
                        // Any period other than "d", "m" or "w", or a missing preference, leaves
                        // the label empty.
                        index < relShopList.size -> when (PrefsCache.getSalesmanAssociatedStore()?.stat_period) {
                            "d" -> if (relShopList[index].day != "") {
                                time =
                                    if ("01" == relShopList[index].day) {
                                        relShopList[index].month + "月-" + relShopList[index].day + "日"
                                    } else {
                                        relShopList[index].day + "日"
                                    }
                            }
                            "m" -> time =
                                relShopList[index].month + "月"
                            "w" -> if (index.toFloat() == value) {
                                time = if ("1" == relShopList[index].week) {
                                    relShopList[index].month + "月-第" + relShopList[index].week + "周"
                                } else {
                                    "第" + relShopList[index].week + "周"
                                }
                            }
                        }
                    }


                }
            }
        }
        // An empty string is returned for unmatched charts, short lists and unmatched periods.
        return time
    }

}
