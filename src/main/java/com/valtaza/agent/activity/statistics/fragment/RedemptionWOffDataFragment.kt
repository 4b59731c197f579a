package com.valtaza.agent.activity.statistics.fragment

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.api.datamodule.VerifyBriefingBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.base.BaseFragment
import ext.getThisMonthEnd
import ext.getThisMonthStart

/**
 * The write-off briefing tab of LeadStatisticsActivity, on the briefing part of WriteOffDataActivity's
 * layout: the range cached under PrefsCache's write-off briefing (this month, type 4, on first use),
 * and the counts of that range from fetchVerifyBriefing. Picking a new range caches it and reloads.
 */
class RedemptionWOffDataFragment : BaseFragment() {

    private lateinit var dataModel: DataNewViewModule

    override fun getLayoutId(): Int = R.layout.activity_write_off_data

    private fun text(id: Int): TextView = requireView().findViewById(id)

    override fun onFirstVisible() {
        dataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataNewViewModule::class.java)
        dataModel.verifyBriefingLiveData.observe(this) {
            loading?.dismissWithDelay()
            if (it == null) return@observe
            when (it.code) {
                "1" -> it.data?.let { bean -> bindBriefing(bean) }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
        val range = PrefsCache.getWriteOffBriefing() ?: run {
            val start = getThisMonthStart()
            val end = getThisMonthEnd()
            TimeDialogBean(start.startDate, end.endDate, "${start.dateStr}-${end.dateStr}", 4).also {
                PrefsCache.setWriteOffBriefing(it)
            }
        }
        load(range)
        text(R.id.tv_write_off_briefing_time).onRxClick {
            val dialog = TimeSelectDialog(PrefsCache.getWriteOffBriefing()?.selectTimeType ?: 4)
            dialog.setOnTimeSelectListener { picked ->
                PrefsCache.setWriteOffBriefing(picked)
                load(picked)
            }
            dialog.show(childFragmentManager, "write_off_briefing_time")
        }
    }

    private fun load(range: TimeDialogBean) {
        text(R.id.tv_write_off_briefing_time).text = range.dateStr
        loading?.showWithDelay()
        dataModel.fetchVerifyBriefing(range.start_date, range.end_date, range.stat_period)
    }

    // The same fields WriteOffDataActivity binds: amounts through formatMoney, counts through formatNumber.
    private fun bindBriefing(bean: VerifyBriefingBean) = bean.run {
        text(R.id.tv_red_envelope_number).text = CommonUtils.formatMoney(epra.toString())
        text(R.id.tv_redemption_voucher_verification_number).text = CommonUtils.formatNumber(vec.toString())
        text(R.id.tv_redemption_notes_number).text = CommonUtils.formatNumber(verifyQtyTotalNd1.toString())
        text(R.id.tv_redemption_notes_now_number).text = CommonUtils.formatNumber(eviq.toString())
        text(R.id.tv_redemption_redemption_reward_number).text = CommonUtils.formatNumber(rewardQtyNd1.toString())
        text(R.id.tv_red_envelope_number_zm).text = CommonUtils.formatMoney(verifyRedPacketAmtNd2.toString())
        text(R.id.tv_redemption_voucher_verification_zm_number).text = CommonUtils.formatNumber(verifyUserNd2.toString())
        text(R.id.tv_redemption_notes_zm_number).text = CommonUtils.formatNumber(verifyQtyTotalNd2.toString())
        text(R.id.tv_redemption_notes_zm_now_number).text = CommonUtils.formatNumber(verifyQtyNd2.toString())
        text(R.id.tv_redemption_redemption_zm_reward_number).text = CommonUtils.formatNumber(rewardQtyNd2.toString())
    }
}
