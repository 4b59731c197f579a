/*
 * Shows order and spending totals. onViewCreated creates the view model, then setupViews wires the
 * details link and pull-to-refresh and starts the first fetch, and observeOrderTotal listens for
 * results. Each response first ends the refresh spinner, then either binds the totals or toasts
 * the server message. bindOrderTotal writes money fields as a styled span of unit plus amount, and
 * writes counts as plain text. All view lookups go through findViewCached, whose map
 * clearViewCache empties so views from a discarded root are not reused.
 */
package com.valtaza.agent.activity.statistics.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.jxsGgOrderTotalBean
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import viewext.throttleClick
import app.util.LiveDataBusHelper
import app.util.formatAmount
import app.util.formatCount

class SpendOrderFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_spend_order

    /**
     * Empties the id-to-view map so later lookups call findViewById on the current root.
     */
    override fun clearViewCache() {
        mViewCache.clear()
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException,
     * so setupViews and observeOrderTotal must run after that assignment.
     */
    lateinit var mDataModel: DataNewViewModule


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's ViewModelStore; NewInstanceFactory needs DataNewViewModule to
        // have a no-argument constructor.
        mDataModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[DataNewViewModule::class.java]

        // The first fetch starts inside setupViews before the observer is added; LiveData still
        // delivers its latest value once the observer becomes active.
        setupViews()
        observeOrderTotal()
    }

    /**
     * Left empty because loading already starts in onViewCreated.
     */
    override fun onFirstVisible() {}

    // =====================================================================
    // UI Setup
    // =====================================================================

    fun setupViews() {
        // 查看明细：关闭当前页面并切换导航标签
        val findTvChargebacksDetails = findViewCached<AppCompatTextView>(R.id.tv_chargebacks_details)
        findTvChargebacksDetails!!.onRxClick {
            trackEvent("view_details")
            // Ends the whole host activity, not just this fragment, and then publishes the tab
            // value on the bus.
            requireActivity().finish()
            LiveDataBusHelper.setKeyValue(
                "polytechnic_navigation_tab",
                String::class.java,
                "005"
            )
        }

        // 下拉刷新时重新拉取数据
        findViewCached<SmartRefreshLayout>(R.id.spend_order_swipeLayout)!!.setOnRefreshListener {
            // A refresh only refetches; the observer stops the spinner when any response arrives.
            mDataModel.fetchJxsGgOrderTotal()
        }

        // 页面初始拉取数据
        mDataModel.fetchJxsGgOrderTotal()
    }

    // =====================================================================
    // Data Observation
    // =====================================================================

    fun observeOrderTotal() {
        // Tied to viewLifecycleOwner so the observer is removed with the view and never touches
        // destroyed views.
        mDataModel.jxsGgOrderTotalLiveData.observe(viewLifecycleOwner) { wrap: ResponWrap<jxsGgOrderTotalBean>? ->
            findViewCached<SmartRefreshLayout>(R.id.spend_order_swipeLayout)!!.finishRefresh()

            // Null is dropped only after the spinner has been stopped, so it cannot leave the
            // refresh stuck.
            if (wrap == null) return@observe

            // "1" binds data and "0" toasts the message; any other code, or "1" with null data,
            // changes nothing beyond ending the refresh.
            when (wrap.code) {
                "1" -> {
                    val dto = wrap.data ?: return@observe
                    bindOrderTotal(dto)
                }
                "0" -> {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        }
    }

    fun bindOrderTotal(reset: jxsGgOrderTotalBean) {
        // 累计消费
        val tvSpendSalesPrice = findViewCached<AppCompatTextView>(R.id.tv_spend_sales_price)
        // One span: the unit string in green at 20sp, a 5-pixel space, then the formatted total in
        // bold green at 28sp.
        SpanUtils.with(tvSpendSalesPrice).append(StringUtils.getString(R.string.title_yuan_unit))
            .setForegroundColor(ColorUtils.getColor(R.color.color_00BD71))
            .setFontSize(20, true)
            .appendSpace(5)
            .append(reset.all_order_amount.toString().formatAmount())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.color_00BD71))
            .setFontSize(28, true)
            .create()

        // 已用资金
        val tvAccumulatedFundsUsedPrice = findViewCached<AppCompatTextView>(R.id.tv_accumulated_funds_used_price)
        // Same layout in black and smaller, with the unit at 11sp and the amount bold at 16sp; the
        // balance, coupon and chargeback amounts use these sizes too.
        SpanUtils.with(tvAccumulatedFundsUsedPrice).append(StringUtils.getString(R.string.title_yuan_unit))
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(11, true)
            .appendSpace(5)
            .append(reset.order_amount.toString().formatAmount())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(16, true)
            .create()

        // 累计余额
        val tvAccumulatedBalancePrice = findViewCached<AppCompatTextView>(R.id.tv_accumulated_balance_price)
        SpanUtils.with(tvAccumulatedBalancePrice).append(StringUtils.getString(R.string.title_yuan_unit))
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(11, true)
            .appendSpace(5)
            .append(reset.balance_amount.toString().formatAmount())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(16, true)
            .create()

        // 累计代金券金额
        val tvCumulativeAmountCashCouponsPrice = findViewCached<AppCompatTextView>(R.id.tv_cumulative_amount_cash_coupons_price)
        SpanUtils.with(tvCumulativeAmountCashCouponsPrice).append(StringUtils.getString(R.string.title_yuan_unit))
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(11, true)
            .appendSpace(5)
            .append(reset.cash_amount.toString().formatAmount())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(16, true)
            .create()

        // 累计订单数
        val tvCumulativeNumberOrdersNum = findViewCached<AppCompatTextView>(R.id.tv_cumulative_number_orders_num)
        // Counts get plain text from formatCount, without the unit span used for money.
        tvCumulativeNumberOrdersNum!!.setText(reset.all_order_num.toString().formatCount())

        // 已完成数量
        val tvNumberCompletedOrdersNum = findViewCached<AppCompatTextView>(R.id.tv_number_completed_orders_num)
        tvNumberCompletedOrdersNum!!.setText(reset.ywc_order_num.toString().formatCount())

        // 未完成数量
        val tvNumberOutstandingOrdersNum = findViewCached<AppCompatTextView>(R.id.tv_number_outstanding_orders_num)
        tvNumberOutstandingOrdersNum!!.setText(reset.wwc_order_num.toString().formatCount())

        // 合计退单金额
        val tvChargebackOrderAmountPrice = findViewCached<AppCompatTextView>(R.id.tv_chargeback_order_amount_price)
        SpanUtils.with(tvChargebackOrderAmountPrice).append(StringUtils.getString(R.string.title_yuan_unit))
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(11, true)
            .appendSpace(5)
            .append(reset.td_amount.toString().formatAmount())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.txt_black))
            .setFontSize(16, true)
            .create()

        // 合计退单数量
        val tvNumberChargebacks = findViewCached<AppCompatTextView>(R.id.tv_number_chargebacks)
        tvNumberChargebacks!!.setText(reset.td_num.toString().formatCount())
    }

    /**
     * 按 id 查找视图并缓存结果；根视图或目标视图不存在时返回 null
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewCached(id: Int): V? {
        var cached = mViewCache[id]
        if (cached == null) {
            // view is the fragment's root; before it exists or after it is gone this returns null
            // and caches nothing, so a later call looks up again.
            cached = view?.findViewById<View>(id) ?: return null
            mViewCache[id] = cached
        }
        // Unchecked because V is erased; a view of the wrong type throws ClassCastException at the
        // caller, not here.
        return cached as V
    }

    /**
     * Holds strong references to views keyed by resource id until clearViewCache runs.
     */
    private val mViewCache = mutableMapOf<Int, View>()
}
