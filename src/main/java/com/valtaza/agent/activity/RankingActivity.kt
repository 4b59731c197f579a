package com.valtaza.agent.activity

import androidx.appcompat.widget.AppCompatTextView
import app.util.CommonUtils
import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.LayoutItemView

class RankingActivity : BaseExtendActivity() {

    /**
     * Builds x-axis labels for the chart_associate chart from the cached shop trend and the period
     * saved in PrefsCache. Any other chart gets an empty label.
     */
    class AssociateDateFormatter(
        private val chart: LineChart,
        private val activity: RankingActivity
    ) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            var dateString = ""
            val i: Int = value.toInt()
            if (chart == activity.findViewById<LineChart>(R.id.chart_associate)) {
                val relShopTrend = getShopTrend(activity)

                if (relShopTrend?.list.isNullOrEmpty().not()) {
                    // A trend with a single point gets no labels at all, so a lone value is drawn
                    // unlabelled.
                    if (getShopTrend(activity)?.list?.size!! > 1) {

                        run {
                            // X values at or past the end of the list get an empty label instead
                            // of an index error.
                            if (i < (relShopTrend?.list?.size ?: 0)) {

                                // This period is the one TimeSelectCallback saves. A null or
                                // unknown period leaves the label empty.
                                when (PrefsCache.getTimeSelection()?.stat_period) {
                                    "d" -> {
                                        // An empty day gets no label. Day "01" marks a month
                                        // boundary, so month "3" with day "01" shows "3月-01日",
                                        // while day "15" shows "15日".
                                        if (relShopTrend!!.list!!.get(i).day != "") {

                                            if (relShopTrend.list!!.get(i).day == "01") {
                                                dateString =
                                                    relShopTrend.list!!.get(i).month + "月-" + relShopTrend.list!!.get(
                                                        i
                                                    ).day + "日"
                                            } else {
                                                dateString =
                                                    relShopTrend.list!!.get(i).day + "日"
                                            }
                                        }
                                    }
                                    "w" -> {
                                        // 仅在整数刻度上显示周标签
                                        if (i.toFloat() == value) {
                                            // Week "1" starts a month and gets the month prefix:
                                            // month "4", week "1" gives "4月-第1周".
                                            if (relShopTrend!!.list!!.get(i).week == "1") {
                                                dateString =
                                                    relShopTrend.list!!.get(i).month + "月-第" + relShopTrend.list!!.get(
                                                        i
                                                    ).week + "周"
                                            } else {
                                                dateString =
                                                    "第" + relShopTrend.list!!.get(i).week + "周"
                                            }
                                        }
                                    }
                                    "m" -> {
                                        dateString =
                                            relShopTrend!!.list!!.get(i).month + "月"
                                    }
                                }
                            }
                        }
                    }
                }

            }

            return dateString
        }
    }

    class TimeSelectCallback(
        private val columnIndex: Int,
        private val activity: RankingActivity
    ) : (TimeDialogBean) -> Unit {
        override fun invoke(dateBean: TimeDialogBean) {
            onTimeSelected(dateBean)
        }

        fun onTimeSelected(dateBean: TimeDialogBean) {
            // Only a selection from the fixed column updates the associated-store chart. Other
            // columns are ignored.
            if (columnIndex == getFixedColumnCount(activity)) {
                activity.findViewById<AppCompatTextView>(R.id.tv_associated_store_time)
                    .setText(dateBean.dateStr)
                // 按所选时间类型确定统计周期：日 / 周 / 月
                var typeStr = "w"
                // Types 0–3 map to daily and 8–9 to monthly. Every other type keeps the weekly
                // default.
                when (dateBean.selectTimeType) {
                    0, 1, 2, 3 -> {
                        typeStr = "d"
                    }

                    8, 9 -> {
                        typeStr = "m"
                    }
                }
                // The period is saved before the fetch, so the axis formatter reads the new period
                // when the fetched trend is drawn.
                PrefsCache.saveTimeSelection(
                    TimeDialogBean(
                        dateBean.start_date,
                        dateBean.end_date,
                        dateBean.dateStr,
                        dateBean.selectTimeType,
                        typeStr
                    )
                )
                activity.mDataModel.fetchRelShopTrend(
                    typeStr,
                    dateBean.start_date,
                    dateBean.end_date
                )
            }
        }
    }

    class TimePeriodCallback(
        private val activity: RankingActivity
    ) : (TimeDialogBean) -> Unit {
        override fun invoke(date: TimeDialogBean) {
            applyTimeSelection(date)
        }
        /**
         * All filter fields are stored before paging is reset to 1 and the refresh flag is set.
         * This way the fetch replaces the list rather than appending to it.
         */
        fun applyTimeSelection(date: TimeDialogBean) {
            setTimeSelectType(activity, date.selectTimeType)
            setStatPeriod(activity, date.stat_period)
            activity.findViewById<LayoutItemView>(R.id.layoutItemViewTime)
                .setSubText(date.dateStr)
            setStartDate(activity, date.start_date)
            setEndDate(activity, date.end_date)
            setPageIndex(activity, 1)
            setNeedsRefresh(activity, true)
            fetchRankingData(activity)
        }
    }

    class IntegerAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val dataStr = (NumberUtils.format(value, 0, true))
            // The value is formatted to zero fraction digits and then parsed, so 12.6 shows as 13.
            // Zero and negative ticks show no label.
            val intT = dataStr.toInt()
            return if (intT > 0) {
                CommonUtils.formatFloatShort(intT.toString())
            } else {
                ""
            }
        }
    }

}
