/*
 * Shows a shop's promotion sign-ups and a paged list of marketing campaigns in two tabs, choosing
 * which one is visible from selectedTab. Shop info arrives from the activity-scoped kpiViewModel.
 * When that info carries a bound user, a request goes to the fragment-scoped kpiModel, whose
 * shopProNewData result flows through bindShopInfo into bindSignUpList. The campaign tab pages
 * through kpiModel.marketingEvenDetail 10 items at a time, with pageIndex shared by loadPage, the
 * load-more listener and the result observer. onViewCreated must assign kpiModel before initViews
 * and observeData, because both reach it.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ChoosePackageActivity
import com.valtaza.agent.activity.kpi.ElectronicContractActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.ShopPromotionTaskActivity
import com.valtaza.agent.activity.universal.WebViewMarketingEvenActivity
import com.valtaza.agent.adapter.MarketingCampaignAdapter
import com.valtaza.agent.adapter.SignUpAdapter
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.MarketingEvenBean
import com.valtaza.agent.api.data.MarketingEvenReq
import com.valtaza.agent.api.data.ShopProNewDataBean
import com.valtaza.agent.api.data.ShopProNewDataItemBean
import com.valtaza.agent.api.data.ShopProNewRequest
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import config.ServerUrls
import storage.SpHelper
import network.NetworkUtils2

class ActivityDataFragment : BaseFragment() {


    /**
     * Copied from shopInfo in bindShopInfo and 0 until then. It is passed as the shop id to the
     * previous-promotions, package, contract and task screens.
     */
    private var shopId = 0
    private var signUpAdapter: SignUpAdapter? = null
    private var marketingCampaignAdapter: MarketingCampaignAdapter? = null
    private var shopInfo: KpiShopInfoBean? = null
    /**
     * Copied from shopInfo.store_type in bindShopInfo and 0 until then. It is given to
     * SignUpAdapter and to the package screen.
     */
    private var storeType = 0
    /**
     * 0 shows the sign-up tab and 1 the marketing campaign tab. Only the two tab title clicks
     * change it.
     */
    private var selectedTab = 0
    /**
     * Campaign page number, starting at 1. loadPage sets it to the page it requests, the result
     * observer replaces it with the response's pageIndex when present, and load more requests
     * whatever it holds.
     */
    private var pageIndex = 1

    /**
     * Created with NewInstanceFactory for this fragment, so it is a separate instance from
     * kpiViewModel. It carries the sign-up and campaign requests and their results.
     */
    private lateinit var kpiModel : PromotionModule

    /**
     * Scoped to the host activity, so shop info loaded there is shared here. It is only read for
     * kpiShopInfo.
     */
    val kpiViewModel: PromotionModule by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(PromotionModule::class.java) }


    /**
     * Inflated without attaching to rv_marketing_list, so the campaign adapter can use it as its
     * empty view while a page loads.
     */
    private fun createLoadingView(): View {
        return layoutInflater.inflate(R.layout.loading_view, requireView().findViewById<RecyclerView>(R.id.rv_marketing_list), false)
    }


    /**
     * Used as the empty view when there is no connection. Its retry button reloads the campaign
     * list from page 1.
     */
    private fun createRetryView(): View {
        val view = layoutInflater.inflate(R.layout.retry_view, requireView().findViewById<RecyclerView>(R.id.rv_marketing_list), false)
        view.findViewById<Button>(R.id.btn_retry).onRxClick {
            loadPage(1)
        }
        return view
    }

    /**
     * Keeps the tab indicators, title colors and content containers in step with selectedTab.
     * Choosing tab 1 also reloads campaigns from page 1, so every switch to that tab fetches
     * again. Tab 0 only shows data that is already bound.
     */
    private fun updateTabs() {
        requireView().findViewById<View>(R.id.view_tv_kpi_promotion).visibility = if (selectedTab == 0) View.VISIBLE else View.GONE
        val spiral = requireView().findViewById<View>(R.id.view_marketing_even_info)
        spiral.visibility = if (selectedTab == 1) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_title).setTextColor(if (selectedTab == 0) ColorUtils.getColor(R.color.colorGoldenYellow) else ColorUtils.getColor(R.color.colorBlack))
        requireView().findViewById<AppCompatTextView>(R.id.tv_marketing_even_info).setTextColor(if (selectedTab == 1) ColorUtils.getColor(R.color.colorGoldenYellow) else ColorUtils.getColor(R.color.colorBlack))

        if (selectedTab == 0) {
            // The previous-promotions entry is shown only when the shop has bind_status 1 or
            // store_type 1.
            if (shopInfo?.bind_status == 1 || shopInfo?.store_type == 1){
                requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = if (selectedTab == 0) View.VISIBLE else View.GONE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = View.GONE
            }
            // A null adapter means no non-empty sign-up list has been bound yet, so the no-data
            // text is shown.
            if (signUpAdapter == null){
                requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.VISIBLE
            }

            requireView().findViewById<ConstraintLayout>(R.id.cons_event_list).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cons_marketing_campaign_list).visibility = View.GONE
            }
        else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_event_list).visibility =  View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_marketing_campaign_list).visibility =  View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.GONE
            loadPage(1)
        }
    }

    /**
     * Runs on each successful shopProNewData result. It refreshes shopId and storeType from the
     * shopInfo stored earlier by the kpiShopInfo observer or onResume, so one of those must have
     * run first. newData is only passed through to the list.
     */
    private fun bindShopInfo(newData: ShopProNewDataBean) {
        this.shopId = this.shopInfo?.shop_id ?: 0
        this.storeType = this.shopInfo?.store_type ?: 0
        if (shopInfo?.bind_status == 1 || shopInfo?.store_type == 1){
            requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = if (this.selectedTab != 0) View.GONE else View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = View.GONE
        }

        bindSignUpList(newData)
    }

    private fun bindSignUpList(bean: ShopProNewDataBean) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.GONE
        // bind_status 2 is passed to the adapter inverted, as its second argument. The same status
        // also blocks some row clicks in onSignUpItemClick.
        val isNotBindUser = this.shopInfo?.bind_status == 2
        val items = bean.list ?: emptyList()
        if (items.isNotEmpty()) {
            // The badge shows the shop's pro_no_sign_num, not the list size, and only when it is
            // above 0. For example, 3 shows "3" and 0 hides the badge.
            val proNoSignNum = this.shopInfo?.pro_no_sign_num ?: 0
            if (proNoSignNum > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_num).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_num).text = proNoSignNum.toString()
            }else{
                requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_num).visibility = View.GONE
            }

            // Any item with flow_status 1 or 2 posts is_under_contract = 1 on the bus. Nothing
            // here posts another value, so an earlier 1 stays when no item matches.
            for (proList in items){
                if (proList.flow_status == 1 || proList.flow_status == 2){
                    LiveDataBusHelper.setKeyValue("is_under_contract",Int::class.java,1)
                }
            }

            val rvList = requireView().findViewById<RecyclerView>(R.id.rv_kpi_all_event_list)

            LogUtils.d("osh","mVirtualShop=="+storeType)

            // A new adapter is built on each bind so that storeType and the bind flag from the
            // latest shop info take effect. The click listener is attached to this new adapter
            // below.
            signUpAdapter = SignUpAdapter(storeType, !isNotBindUser)
            rvList.layoutManager = LinearLayoutManager(rvList.context)
            signUpAdapter?.setList(items)



            rvList.adapter = signUpAdapter
            signUpAdapter?.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    onSignUpItemClick(adapter, view, position)
                }
            })
        } else {
            // With an empty list, the existing adapter, if any, is cleared rather than replaced.
            signUpAdapter?.setList(emptyList())
            requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_num).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.VISIBLE
        }
    }

    private fun observeData() {

        // Code "1" marks success. A shop with bind_uid above 0 triggers the sign-up request;
        // otherwise the previous-promotions entry is hidden and no sign-up list is requested.
        kpiViewModel.kpiShopInfo.observe(viewLifecycleOwner){
            if (it.code == "1"){
                it.data?.let { info->
                    this.shopInfo = info
                    if (info.bind_uid > 0) {
                        val request = ShopProNewRequest(info.shop_id, info.bind_uid)
                        kpiModel.createShopProNew(request)
                    }else{
                        requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = View.GONE
                    }
                }
            }
        }

        // A null result or code "0" shows the no-data text. Any other code leaves the views
        // unchanged.
        kpiModel.shopProNewData.observe(viewLifecycleOwner) { resp ->
            if (resp == null) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.VISIBLE
                return@observe
            }
            if (resp.code == "1") {
                resp.data?.let { bindShopInfo(it) }
            } else if (resp.code == "0") {
                requireView().findViewById<AppCompatTextView>(R.id.tv_string_no_data_view).visibility = View.VISIBLE
            }
        }

        // Both branches finish the pull refresh and turn load more back on, since the refresh
        // listener turned it off. A null list ends paging.
        kpiModel.marketingEvenDetail.observe(viewLifecycleOwner) { result ->
            loading?.dismissWithDelay()
            val resp = result?.data
            val list = resp?.list
            if (list == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                marketingCampaignAdapter?.loadMoreModule?.isEnableLoadMore = true
                marketingCampaignAdapter?.loadMoreModule?.loadMoreEnd()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                marketingCampaignAdapter?.loadMoreModule?.isEnableLoadMore = true
                // Page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    marketingCampaignAdapter?.setList(list)
                } else {
                    marketingCampaignAdapter?.addData(list)
                }
                // A page shorter than the requested size of 10 is treated as the last. For
                // example, 7 items call loadMoreEnd, while exactly 10 call loadMoreComplete so
                // another page can load.
                if (list.size < 10) {
                    marketingCampaignAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    marketingCampaignAdapter?.loadMoreModule?.loadMoreComplete()
                }
                resp?.pageIndex?.let { pageIndex = it }
            }
        }
    }

    /**
     * Must run after kpiModel is assigned, because updateTabs reaches loadPage when selectedTab is
     * 1.
     */
    private fun initViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_marketing_list)
        marketingCampaignAdapter = MarketingCampaignAdapter()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = marketingCampaignAdapter
        updateTabs()

        /** Tab **/
        requireView().findViewById<AppCompatTextView>(R.id.tv_kpi_promotion_title).onRxClick {
            selectedTab = 0
            updateTabs()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_marketing_even_info).onRxClick {
            selectedTab = 1
            updateTabs()
        }

        /** 查看上期活動详情 **/
        requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).onRxClick {
            val intent = Intent(requireContext(), PromotionsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("promotions_starts", 2)
            bundle.putInt("_key_sid", shopId)
            // The host activity's step_visit_id is forwarded only when it is positive.
            val stepVisitId = requireActivity().intent.getIntExtra("step_visit_id", 0)
            if (stepVisitId > 0) bundle.putInt("step_visit_id", stepVisitId)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        /** Marketing campaign **/
        marketingCampaignAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // Requests the page held in pageIndex, which the result observer may have replaced
            // with the response's value.
            loadPage(pageIndex)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.all_order_srl).setOnRefreshListener {
            // Load more is turned off during a pull refresh so the two cannot request pages at the
            // same time. The result observer turns it back on.
            marketingCampaignAdapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage(1)
        }

        marketingCampaignAdapter?.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.llyt_bg) {
                    // Only taps on llyt_bg open the detail page. The cast expects this adapter to
                    // hold MarketingEvenBean items.
                    val item = adapter.data[position] as MarketingEvenBean
                    val intent = Intent(activity, WebViewMarketingEvenActivity::class.java)
                    val bundle = Bundle()
                    LogUtils.d("osh","shopCondition=="+item.shopId)
                    // The H5 detail address is built from the base URL, the stored token, the
                    // item's actId passed through AppUtils2.defaultString, its actType and its
                    // shopId as shopCondition.
                    bundle.putString("protocol_url", "${ServerUrls.baseUrl()}h5/#/actData/marketingActDetail?" +
                            "token=" + SpHelper.getValue<String>(ServerUrls.tokenKey()) + "&actId=" + AppUtils2.defaultString(item.actId)
                            + "&actType=" + item.actType + "&shopCondition=" + item.shopId)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Returns early when the view is gone, so late callbacks do nothing. When offline, it ends the
     * refresh, shows the retry view and a toast, and leaves pageIndex unchanged. Otherwise it
     * shows the loading view, shows the loading dialog unless the pull refresh already shows
     * progress, records the page and requests 10 items.
     */
    private fun loadPage(nextPageIndex: Int) {
        val swApp = view?.findViewById<SmartRefreshLayout>(R.id.all_order_srl) ?: return
        if (!NetworkUtils2.isConnected()) {
            swApp.finishRefresh()
            marketingCampaignAdapter?.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.internet_no_connection)
            return
        }
        marketingCampaignAdapter?.setEmptyView(createLoadingView())
        if (!swApp.isRefreshing) loading?.showWithDelay()
        pageIndex = nextPageIndex
        // shop_id is null until shop info has arrived, and the request is still sent in that case.
        val req = MarketingEvenReq(this.shopInfo?.shop_id, null, null, null, nextPageIndex, 10)

        kpiModel.loadMarketingEventDetail(req)
    }

    /**
     * Handles taps on two child views of a sign-up row, each with its own user-type check.
     */
    private fun onSignUpItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ShopProNewDataItemBean
        when (view.id) {
            R.id.fl_cons_event -> {
                // For a shop with bind_status 2, rows with flow_status 0 or 3 do nothing.
                if (shopInfo?.bind_status == 2 && (item.flow_status == 0 || item.flow_status == 3)) {
                    return
                }
                val user = PrefsCache.getUser()

                // Only user types 0 and 4 get a response here. Taps by any other user type are
                // ignored.
                if (user == 0 ||
                    user == 4
                ) {
                    trackEvent("signing_up_package")
                    // flow_status 0 or 6 starts package selection, and so does 3 without a
                    // flow_id. Every other status, such as 3 with a flow_id, opens the electronic
                    // contract with the row's flow data.
                    if (item.flow_status == 0 ||
                        item.flow_status == 6
                    ) {
                        openChoosePackage(item)
                    } else {
                        if (item.flow_id == null && item.flow_status == 3){
                            openChoosePackage(item)
                        }else{
                            val intent = Intent(requireContext(), ElectronicContractActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("sign_up_id", item.id)
                            bundle.putInt("flow_status", item.flow_status)
                            bundle.putString("flow_id", item.flow_id)
                            bundle.putString("flow_url", item.flow_url)
                            bundle.putInt("pro_id", item.pro_id)
                            bundle.putInt("pro_is_apply_cancel", item.is_apply_cancel ?: 0)
                            bundle.putInt("shop_id", shopId)
                            bundle.putString("shop_name", shopInfo?.name)
                            // The store type is added only when shop info is present, so the
                            // contract screen may not receive this extra.
                            shopInfo?.let { bundle.putInt("shop_start_normal_or_virtual", it.store_type) }
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            }

            R.id.tv_sign_up_shop_task -> {

                val user = PrefsCache.getUser()
                // The task screen accepts a wider set of user types than sign-up: 0, 4, 7, 8 and
                // 81 to 84.
                if (user == 0 ||
                    user == 4 ||
                    user == 7 ||
                    user == 8 ||
                    user == 81 ||
                    user == 82 ||
                    user == 83 ||
                    user == 84
                ) {
                    openShopPromotionTask(item.pro_id, item.id, item.is_apply_cancel ?: 0)
                }
            }
        }
    }

    /**
     * virtual_prohibited is always sent as 1. The phone, contact and name extras are null when
     * shop info has not arrived.
     */
    private fun openChoosePackage(proList : ShopProNewDataItemBean) {
        val intent = Intent(requireContext(), ChoosePackageActivity::class.java)
        val b = Bundle()
        b.putInt("pro_id",proList.pro_id)
        b.putInt("s_id", shopId)
        b.putString("shop_phone",shopInfo?.mobile)
        b.putString("shop_store_name",shopInfo?.contact)
        b.putString("shop_name",shopInfo?.name)
        b.putInt("shop_start_normal_or_virtual", storeType)
        b.putInt("virtual_prohibited", 1)
        intent.putExtras(b)
        startActivity(intent)
    }

    private fun openShopPromotionTask( activityId: Int, signUpId: Int, proIsApplyCancel: Int) {
        val intent = Intent(requireContext(), ShopPromotionTaskActivity::class.java)
        val b = Bundle()
        b.putInt("sign_up_id", signUpId)
        b.putInt("pro_is_apply_cancel", proIsApplyCancel)
        b.putInt("shop_id", shopId)
        b.putInt("pro_id", activityId)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun onFirstVisible() {
    }
    /**
     * Reads the shared shop info again on every resume, so the sign-up list is requested again
     * each time this screen returns, including from the screens it opens. It repeats the steps of
     * the kpiShopInfo observer.
     */
    override fun onResume() {
        super.onResume()
        val state = kpiViewModel.kpiShopInfo.value

        // The type check also rules out a null value before any shop data is used.
        if (state is ResponWrap<KpiShopInfoBean> && state.code == "1") {
            state.data?.let { info->
                this.shopInfo = info
                if (info.bind_uid > 0) {
                    val request = ShopProNewRequest(info.shop_id, info.bind_uid)
                    kpiModel.createShopProNew(request)
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.cons_previous_promotions).visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int {return R.layout.fragment_new_create_shop}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned before initViews and observeData because both use it. It lives only as long as
        // this fragment.
        kpiModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)

        initViews()
        observeData()
    }
}
