/*
 * Applies a trend time choice for one index. Only when index equals the fragment's
 * defaultOrderType does it show the range text, derive a period code, cache the range and fetch
 * the shop trend. Other indexes do nothing.
 */
package com.valtaza.agent.activity.ranking.fragments

import androidx.appcompat.widget.AppCompatTextView
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.utils.PrefsCache

class TimeSelectListener(val index: Int,val fragment:ActivityRankingDataFragment) : (TimeDialogBean) ->Unit{
    fun onDateSelected(bean: TimeDialogBean) {
        if (index == fragment.defaultOrderType) {
            fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_associated_store_time).text = bean.dateStr
            var statPeroid_m_w_d = "w";
            // Types 0 to 3 give "d", 8 and 9 give "m", and any other type, such as 5, keeps "w".
            when (bean.selectTimeType) {
                0, 1, 2, 3 -> statPeroid_m_w_d = "d"
                8, 9 -> statPeroid_m_w_d = "m"
                else -> statPeroid_m_w_d = "w"
            }
            // The range is cached before the fetch, and TrendAxisFormatter reads stat_period from
            // this cached bean to pick its label format.
            PrefsCache.setTrendTimeBean(TimeDialogBean(bean.start_date, bean.end_date, bean.dateStr, bean.selectTimeType, statPeroid_m_w_d))
            fragment.dataViewModel.fetchRelShopTrend(statPeroid_m_w_d, bean.start_date, bean.end_date)
        }
    }
    override fun invoke(p1: TimeDialogBean) =onDateSelected(p1)

}
