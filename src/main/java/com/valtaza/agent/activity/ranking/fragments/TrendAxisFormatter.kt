/*
 * Labels x-axis positions of the associated-store trend chart using entries from
 * fragment.shopTrend. The label format follows the stat_period that TimeSelectListener cached. Any
 * other chart, a missing view, a list with fewer than two entries, an index at or past its size,
 * or an unknown period gives an empty label.
 */
package com.valtaza.agent.activity.ranking.fragments

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache

class TrendAxisFormatter(val chart: LineChart, val fragment: ActivityRankingDataFragment) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Truncates toward zero, so with "m" or "d" a value of 2.7 is labelled from entry 2.
        val intValue = value.toInt()
        return if (chart == fragment.view?.findViewById<LineChart>(R.id.chart_associate)) {
            if (fragment.shopTrend?.list?.isNotEmpty() == true && fragment.shopTrend!!.list!!.size> 1 && intValue < fragment.shopTrend!!.list!!.size) {
                    when (PrefsCache.getTrendTimeBean()?.stat_period) {
                        "w" -> {
                            // With "w", fractional positions such as 2.5 get no label, so each
                            // week is labelled only once.
                            if (value == intValue.toFloat()) {//X轴刻度，取整数时进行刻度显示
                                // Week "1" also shows its month: month 3 gives "3月-第1周", while
                                // later weeks give only "第2周".
                                if (fragment.shopTrend?.list!![intValue].week == "1")
                                    "" + fragment.shopTrend?.list!![intValue].month + "月-第" + fragment.shopTrend?.list!![intValue].week + "周"
                                else
                                    "第" + fragment.shopTrend?.list!![intValue].week + "周"
                            } else {
                                ""
                            }
                        }

                        "m" -> {
                            "" + fragment.shopTrend?.list!![intValue].month + "月"
                        }

                        "d" -> {
                            // An empty day gives no label. Day "01" adds the month, as in
                            // "3月-01日", and other days give only the day, such as "15日".
                            if (fragment.shopTrend?.list!![intValue].day != "") {
                                if (fragment.shopTrend?.list!![intValue].day == "01")
                                    "" + fragment.shopTrend?.list!![intValue].month + "月-" + fragment.shopTrend?.list!![intValue].day + "日"
                                else
                                    "" + fragment.shopTrend?.list!![intValue].day + "日"
                            } else {
                                ""
                            }
                        }

                        else -> {
                            ""
                        }
                    }
            } else {
                "" }
        } else
            ""
    }

}
