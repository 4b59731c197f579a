/*
 * Shows write-off statistics: a ticket-count panel filtered by one of four voucher tabs, and a
 * briefing panel for a chosen date range. Both are requested through DataNewViewModule and bound
 * when its LiveData emits. Date ranges are kept in PrefsCache and default to the current month.
 * Picking a range in TimeSelectDialog saves it and, for the briefing, requests the data again.
 * Pull-to-refresh reruns initView, and the spinner stops when a briefing response arrives.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.util.CommonUtils
import app.util.WaterMarkHelper

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.adapter.DealerStatAdapter
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.api.datamodule.VerifyBriefingBean
import com.valtaza.agent.api.datamodule.VerifyTicketBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.DataNewViewModule

import ext.getThisMonthEnd
import ext.getThisMonthStart

import kotlinx.android.synthetic.main.activity_write_off_data.*

class WriteOffDataActivity:BaseExtendActivity() {
    // Index of the active voucher tab, 0 to 3 in mVoucherList order; each tab click sets it before
    // calling selectVoucherTab, which sends it as the ticket filter.
    private var selectedVoucherIndex=0

    //时间选择弹窗的目标
    private var briefingTimeId=0
    private lateinit var mDataModel: DataNewViewModule
    // briefingTimeId, timeStartId and timeEndId are distinct target codes that
    // showTimeSelectDialog compares to decide which range a picked time updates.
    private val timeStartId = 1
    private val timeEndId = 2
    var defaultPeriod=1
    var pageSize=5
    lateinit var mVoucherList:ArrayList<AppCompatTextView>
    lateinit var tabViews:ArrayList<AppCompatTextView>
    lateinit var mDealerAdapter : DealerStatAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_write_off_data)
        // Created before initView because initView immediately calls fetchVerifyTicket and
        // fetchVerifyBriefing on it.
        mDataModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataNewViewModule::class.java)
        CommonUtils.refreshUserPhone(this)
        initView()
        // Observers are registered after the first requests go out; LiveData still delivers its
        // latest value once the activity is started, so early responses reach the binders.
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }


    // Also the pull-to-refresh handler: each call rebinds the click listeners, rebuilds the dealer
    // adapter, re-highlights the total tab and sends both requests again.
    fun initView(){
        mBackLayout.clickWithTrigger { finish() }
        //代金劵卡券切换
        mVoucherList= arrayListOf(tv_write_off_total,tv_write_off_voucher,tv_write_off_discount_coupon,tv_write_off_event_voucher)

        //汇总明细区域
        tabViews= arrayListOf(tv_total_list,tv_direct_supply,tv_bulk_batch,tv_war_shop)

        tv_write_off_total.clickWithTrigger {
            selectedVoucherIndex=0
            selectVoucherTab(tv_write_off_total)
        }

        tv_write_off_voucher.clickWithTrigger {
            selectedVoucherIndex=1
            selectVoucherTab(tv_write_off_voucher)
        }

        tv_write_off_discount_coupon.clickWithTrigger {
            selectedVoucherIndex=2
            selectVoucherTab(tv_write_off_discount_coupon)
        }

        tv_write_off_event_voucher.clickWithTrigger {
            selectedVoucherIndex=3
            selectVoucherTab(tv_write_off_event_voucher)
        }

        tv_write_off_briefing_time.clickWithTrigger {
            // The dialog preselects the saved period type; the code below stores a default range
            // during initView, before any click can arrive.
            val bean = PrefsCache.getWriteOffBriefing()
            bean?.let {
                showTimeSelectDialog(briefingTimeId,it.selectTimeType)
            }
        }

        tv_write_off_time.clickWithTrigger {
            val bean = PrefsCache.getWriteOffStatistics()
            bean?.let {
                showTimeSelectDialog(timeStartId,it.selectTimeType)
            }
        }

        write_off_data_swipeLayout.setOnRefreshListener {
            initView()
        }

        // On first launch each range defaults to the current month: the start and end date strings
        // are joined with a dash, formatted through R.string.some_time, and saved with period type
        // 4.
        val startTime = getThisMonthStart()
        val endTime = getThisMonthEnd()

        if (PrefsCache.getWriteOffBriefing()==null){
            tv_write_off_briefing_time.text = StringUtils.getString(R.string.some_time,startTime.dateStr+"-"+endTime.dateStr)
            PrefsCache.setWriteOffBriefing(
                TimeDialogBean(
                    startTime.startDate,
                    endTime.endDate,
                    tv_write_off_briefing_time.text.toString(),
                    4)
            )
        }else{
            // A saved range is only displayed, not overwritten, so the last pick is kept across
            // restarts and refreshes.
            val bean = PrefsCache.getWriteOffBriefing()
            bean?.let {
                tv_write_off_briefing_time.text = it.dateStr
            }
        }

        // The statistics range is stored and labelled the same way, but fetchVerifyTicket takes
        // only the tab index, so this range does not affect the ticket request here.
        if (PrefsCache.getWriteOffStatistics()==null) {
            tv_write_off_time.text = StringUtils.getString(R.string.some_time,startTime.dateStr+"-"+endTime.dateStr)
            PrefsCache.setWriteOffStatistics(
                TimeDialogBean(
                    startTime.startDate,
                    endTime.endDate,
                    tv_write_off_time.text.toString(),
                    4
                )
            )
        }else{
            val bean = PrefsCache.getWriteOffStatistics()
            bean?.let {
                tv_write_off_time.text = it.dateStr
            }
        }

        mDealerAdapter = DealerStatAdapter(2, 0)
        rv_dealer_del_list.layoutManager = LinearLayoutManager(this)
        rv_dealer_del_list.adapter = mDealerAdapter
        mDealerAdapter.setMode(0)

        // Highlights the total tab and sends the ticket request with the current
        // selectedVoucherIndex.
        selectVoucherTab(tv_write_off_total)

        // The briefing is requested with the saved range, which the branch above stores when it is
        // missing.
        val bean = PrefsCache.getWriteOffBriefing()
        bean?.let {
            mDataModel.fetchVerifyBriefing(it.start_date, it.end_date,it.stat_period)
        }
    }


    private fun selectVoucherTab(view:AppCompatTextView){

            // The chosen tab is disabled, so clicking it again does nothing, and it is colored
            // c_067FFF; every other tab is re-enabled and turned white.
            mVoucherList.forEachIndexed { index, appCompatTextView ->
                if (view==appCompatTextView){
                    mVoucherList[index].isEnabled=false
                    mVoucherList[index].setTextColor(ColorUtils.getColor(R.color.c_067FFF))
                }else{
                    mVoucherList[index].isEnabled=true
                    mVoucherList[index].setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                }
            }

        mDataModel.fetchVerifyTicket(selectedVoucherIndex)
    }

    /**
     * 核销券
     */
    private fun bindTicketData(bean:VerifyTicketBean) { bean.apply {
        // Each count is converted to a string and passed through CommonUtils.formatNumber before
        // display.
        tv_cumulative_lottery_all_num.text = CommonUtils.formatNumber(ticket_num.toString())
        tv_returned_goods_number.text=CommonUtils.formatNumber(return_goods_num.toString())
        tv_returning_number.text=CommonUtils.formatNumber(in_return_goods.toString())
        tv_be_usable_number.text=CommonUtils.formatNumber(can_use_ticket_num.toString())
        tv_expired_number.text=CommonUtils.formatNumber(overdue_ticket_num.toString())
        tv_tv_off_delivered_number.text=CommonUtils.formatNumber(delivery_num.toString())
        tv_off_in_delivery_number.text=CommonUtils.formatNumber(in_delivery_num.toString())
        tv_to_be_received_number.text=CommonUtils.formatNumber(to_receive_num.toString())
        tv_pending_receipt_confirmation_number.text=CommonUtils.formatNumber(to_confirmed_num.toString())
    } }

    /**
     * 核销简报
     */
    private fun bindBriefingBean(bean: VerifyBriefingBean) { bean.apply {
        // Money amounts go through formatMoney and counts through formatNumber. epra, vec, eviq
        // and the Nd1 fields fill the first block; the Nd2 fields fill the views with the zm
        // suffix.
        tv_red_envelope_number.text = CommonUtils.formatMoney(epra.toString())
        tv_redemption_voucher_verification_number.text = CommonUtils.formatNumber(vec.toString())
        tv_redemption_notes_number.text = CommonUtils.formatNumber(verifyQtyTotalNd1.toString())
        tv_redemption_notes_now_number.text = CommonUtils.formatNumber(eviq.toString())
        tv_redemption_redemption_reward_number.text = CommonUtils.formatNumber(rewardQtyNd1.toString())
        tv_red_envelope_number_zm.text = CommonUtils.formatMoney(verifyRedPacketAmtNd2.toString())
        tv_redemption_voucher_verification_zm_number.text = CommonUtils.formatNumber(verifyUserNd2.toString())
        tv_redemption_notes_zm_number.text = CommonUtils.formatNumber(verifyQtyTotalNd2.toString())
        tv_redemption_notes_zm_now_number.text = CommonUtils.formatNumber(verifyQtyNd2.toString())
        tv_redemption_redemption_zm_reward_number.text = CommonUtils.formatNumber(rewardQtyNd2.toString())
    } }

    private fun showTimeSelectDialog(target:Int,delTimeType:Int) {
        val dialog = TimeSelectDialog(delTimeType)
        dialog.setOnTimeSelectListener {
            // The target decides the side effects. The briefing target saves, relabels and
            // refetches. timeStartId only saves and relabels. timeEndId saves under the Zm key but
            // relabels and refetches the briefing.
            if (target==briefingTimeId){
                PrefsCache.setWriteOffBriefing(it)
                tv_write_off_briefing_time.text = it.dateStr
                mDataModel.fetchVerifyBriefing(it.start_date, it.end_date,it.stat_period)
            }else if(target==timeStartId){
                tv_write_off_time.text = it.dateStr
                PrefsCache.setWriteOffStatistics(it)
            }else if(target==timeEndId){
                PrefsCache.setWriteOffBriefingZm(it)
                tv_write_off_briefing_time.text = it.dateStr
                mDataModel.fetchVerifyBriefing(it.start_date, it.end_date,it.stat_period)
            }
        }
        dialog.show(supportFragmentManager, "order_data_dialog")
    }

    fun observeViewModel(){
        //核销券
        mDataModel.verifyTicketLiveData.observe(this) {
            // A null emission stops the refresh spinner here; a non-null ticket response leaves
            // that to the briefing observer.
            if (it==null){
                write_off_data_swipeLayout.finishRefresh()
                return@observe
            }
                // Code 1 binds the data when present, code 0 shows the server message, and any
                // other code is ignored.
                when (it.code) {
                    "1" -> {
                        it.data?.let { it1 -> bindTicketData(it1) }
                    }
                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
        }

        //核销简报
        mDataModel.verifyBriefingLiveData.observe(this){
            // Runs before the null check, so every briefing emission ends a refresh, even one that
            // carries no data.
            write_off_data_swipeLayout.finishRefresh()
            if (it==null)return@observe
            when(it.code){
                "1"->{
                    it.data?.let { it1 -> bindBriefingBean(it1) }
                }
                "0"->{
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }
}
