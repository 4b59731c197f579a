/*
 * Shows a shop's annual contract figures. A PromotionModule shared at activity scope supplies shop
 * info; once that info has code "1" and data, the shop_id is stored and annual data is requested,
 * either from onFirstVisible when shop info already exists or from the shop info observer. The
 * annual result arrives through a second LiveData and is written into six text views as styled
 * label-plus-value spans. Views are looked up through a cache that is reset whenever a new view is
 * created.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopAnnualDataBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import app.util.formatNumber

class AnnualContractFragment : BaseFragment() {
    /**
     * Holds the last shop id for which annual data was requested; it stays 0 until shop info with
     * code "1" and non-null data arrives.
     */
    private var shopId: Int = 0
    /**
     * Maps view ids to views of the current view hierarchy; only findCachedView fills it, and it
     * is emptied in onViewCreated.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Scoped to the activity, so fragments of that activity share one PromotionModule and its
     * LiveData. The lazy is unsynchronized and calls requireActivity, so first access must happen
     * on one thread while the fragment is attached.
     */
    private val promotionModuleLazy: Lazy<PromotionModule> = lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(PromotionModule::class.java)
    }
    /**
     * Returns the cached view, or else looks it up in the current view; a missing view or id
     * returns null and is not cached, so later calls look again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
    private val promotionModule: PromotionModule by promotionModuleLazy
    fun initViews() {}
    /**
     * 初始化UI控件绑定数据
     */
    fun bindAnnualData(data: ShopAnnualDataBean) {
        // Each row is a label from resources followed by a formatted number. The nullable cast
        // gives null when the id is not found but throws if the view is not an AppCompatTextView.
        // Labels are 12sp; values in this row are 14sp and bold.
        val tvAnnualAccumulativeNumber = findCachedView(R.id.tv_annual_accumulative_number) as AppCompatTextView?
        SpanUtils.with(tvAnnualAccumulativeNumber)
            .append(StringUtils.getString(R.string.annual_accumulative_number))
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setFontSize(12, true)
            .append(data.totalBoxNum.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setBold()
            .setFontSize(14, true)
            .create()
        // This row and the next use a gray label with a red 12sp value that is not bold, unlike
        // the other four rows.
        val tvAnnualAccumulativeHn = findCachedView(R.id.tv_annual_accumulative_hn) as AppCompatTextView?
        SpanUtils.with(tvAnnualAccumulativeHn)
            .append(StringUtils.getString(R.string.annual_accumulative_hn))
            .setForegroundColor(ColorUtils.getColor(R.color.C767676))
            .setFontSize(12, true)
            .append(data.nd1BoxNum.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
            .setFontSize(12, true)
            .create()
        val tvAnnualAccumulativeZm = findCachedView(R.id.tv_annual_accumulative_zm) as AppCompatTextView?
        SpanUtils.with(tvAnnualAccumulativeZm)
            .append(StringUtils.getString(R.string.annual_accumulative_zm))
            .setForegroundColor(ColorUtils.getColor(R.color.C767676))
            .setFontSize(12, true)
            .append(data.nd2BoxNum.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
            .setFontSize(12, true)
            .create()
        val tvAnnualTargetOpening = findCachedView(R.id.tv_annual_target_opening) as AppCompatTextView?
        SpanUtils.with(tvAnnualTargetOpening)
            .append(StringUtils.getString(R.string.annual_target_opening))
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setFontSize(12, true)
            .append(data.targetNum.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setBold()
            .setFontSize(14, true)
            .create()
        // openBoxRate is a fraction: 0.4567 times 100 is 45.67, which is formatted to two decimals
        // and shown as "45.67%".
        val openBoxRate = NumberUtils.format(data.openBoxRate.times(100), 2)
        val tvAnnualReachStandard = findCachedView(R.id.tv_annual_reach_standard) as AppCompatTextView?
        SpanUtils.with(tvAnnualReachStandard)
            .append(StringUtils.getString(R.string.annual_reach_standard))
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setFontSize(12, true)
            .append("$openBoxRate%")
            .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
            .setBold()
            .setFontSize(14, true)
            .create()
        val tvAnnualAccumulativeAward = findCachedView(R.id.tv_annual_accumulative_award) as AppCompatTextView?
        SpanUtils.with(tvAnnualAccumulativeAward)
            .append(StringUtils.getString(R.string.annual_accumulative_award))
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setFontSize(12, true)
            .append(data.exTotalNum.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setBold()
            .setFontSize(14, true)
            .create()
        val tvAnnualCumulativePurchase = findCachedView(R.id.tv_annual_cumulative_purchase) as AppCompatTextView?
        SpanUtils.with(tvAnnualCumulativePurchase)
            .append(StringUtils.getString(R.string.annual_cumulative_purchase))
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setFontSize(12, true)
            .append(data.totalStock.toString().formatNumber())
            .setForegroundColor(ColorUtils.getColor(R.color.color_434344))
            .setBold()
            .setFontSize(14, true)
            .create()
    }
    /**
     * 初始化监听
     */
    fun observeData() {
        // Null responses are skipped. Code "1" with data fills the rows, code "0" shows msg as a
        // long toast, and any other code, or a success without data, changes nothing.
        promotionModule.shopAnnual.observe(viewLifecycleOwner, Observer<ResponWrap<ShopAnnualDataBean>?> { responWrap ->
            if (null == responWrap) {
                return@Observer
            }
            if ("1" == responWrap.code) {
                val data = responWrap.data
                if (null != data) {
                    bindAnnualData(data)
                }
            } else if ("0" == responWrap.code) {
                ToastUtils.showLong(responWrap.msg)
            }
        });
        // 店铺信息更新后加载年度数据
        promotionModule.kpiShopInfo.observe(viewLifecycleOwner) { responWrap: ResponWrap<KpiShopInfoBean> ->
            if ("1" == responWrap.code) {
                val data = responWrap.data
                if (null != data) {
                    shopId = data.shop_id
                    promotionModule.loadShopAnnual(shopId)
                }
            }
        }
    }
    override fun onFirstVisible() {
        // Reads the current value directly instead of waiting for the observer, and applies the
        // same checks for code "1" and non-null data.
        val kpiShopInfoBean = promotionModule.kpiShopInfo.value
        if (null != kpiShopInfoBean && "1" == kpiShopInfoBean.code) {
            val data = kpiShopInfoBean.data
            if (null != data) {
                shopId = data.shop_id
                promotionModule.loadShopAnnual(shopId)
            }
        }
    }
    fun clearFindViewByIdCache() {
        viewCache.clear()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_annual_contract
    }

    /**
     * Observers are registered after super so the layout exists. Observing with the view's
     * lifecycle owner stops delivery once the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cache is cleared before any lookup because cached views belong to the previous view
        // hierarchy and would point at destroyed views after the view is recreated.
        clearFindViewByIdCache()
        initViews()
        observeData()
    }
}
