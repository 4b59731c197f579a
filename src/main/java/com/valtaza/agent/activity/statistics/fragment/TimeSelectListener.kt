/*
 * Callback for a picked time range that updates a RedemptionWOffDataFragment only when its type
 * matches the fragment's current timeType. It shows the chosen date text, maps the selection type
 * to a trend period and saves the choice and stat units in PrefsCache. It then requests the redeem
 * trend, the shop ranking and the per-date redemption data.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache

class TimeSelectListener(
    private val type: Int,
    private val fragment: RedemptionWOffDataFragment
) : (TimeDialogBean) -> Unit {


    override fun invoke(timeDialogBean: TimeDialogBean) {
        if (type == fragment.timeType) {
            fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_redemption_situation_time).text = timeDialogBean.dateStr
            var timePeriod: String
            // Selection types 0 to 3 give daily points, 8 and 9 monthly, and every other type
            // weekly; for example type 5 gives "w".
            if (timeDialogBean.selectTimeType == 0 || timeDialogBean.selectTimeType == 1 || timeDialogBean.selectTimeType == 2 || timeDialogBean.selectTimeType == 3) {
                timePeriod = "d"//按天
            } else if (timeDialogBean.selectTimeType == 8 || timeDialogBean.selectTimeType == 9) {
                timePeriod = "m"//按月
            } else {
                timePeriod = "w"//按周
            }
            PrefsCache.setSalesmanWriteRedemptionSituation(TimeDialogBean(timeDialogBean.start_date, timeDialogBean.end_date, timeDialogBean.dateStr, timeDialogBean.selectTimeType, timePeriod))

            fragment.mDataModel.fetchRedeemTrend(timePeriod, timeDialogBean.start_date, timeDialogBean.end_date)
            /* 获取兑换门店排名*/
            PrefsCache.setRedeemShopRankUnit(timeDialogBean.stat_period)
            // The ranking call passes the fragment's statPeriod, not the stat_period saved just
            // above.
            fragment.getRedeemShopRank(timeDialogBean.start_date, timeDialogBean.end_date, fragment.statPeriod)
            PrefsCache.setRedeemByDateUnit(timeDialogBean.stat_period)
            /* 获取每日兑换单量*/
            fragment.mDataModel.fetchRedeemByDate(
                timeDialogBean.start_date, timeDialogBean.end_date, fragment.pageIndex, fragment.pageSize, timeDialogBean.stat_period
            )
        }
    }
}
