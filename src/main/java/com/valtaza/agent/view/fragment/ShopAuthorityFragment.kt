/*
 * Shows a paged list of shops and lets the user open a shop's details, call it, show its QR code,
 * copy its id, or pick it as the acting merchant. onViewCreated creates the two view models, reads
 * the arguments and wires the views and observers; the first load waits for onFirstVisible.
 * loadShops asks AllOrderViewModel for the page held in nextPage, and the list observer fills the
 * adapter and stores the next page number the server returns. For some pick paths, the chosen shop
 * goes into shopBean and is sent to PromotionModule.submitShop, and the unreceivedReset observer
 * reads shopBean back to decide how the pick ends.
 */
package com.valtaza.agent.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ClickCallback
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsNonCitationActivity
import com.valtaza.agent.activity.kpi.dialog.OrderDialog
import com.valtaza.agent.adapter.ShopAutoListAdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.ContractDialog
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.math.LoadMoreFooterView
import app.clipboard.ClipboardHelper
import network.NetworkUtils2
import app.util.CommonUtils
import app.util.DecimalCalc
import app.util.LocationDialogHelper

/**
 * Instances are meant to come from create, so the argument keys match the ones readArguments
 * reads.
 */
class ShopAuthorityFragment : BaseFragment() {

    private lateinit var shpAutoListAdapter: ShopAutoListAdapter
    private lateinit var model: AllOrderViewModel
    /**
     * Page index sent with the next request; a fresh load sets it to 0, and each response replaces
     * it with the server's next value.
     */
    private var nextPage = 0
    private var loginBean: LoginBean? = null
    /**
     * Passed unchanged to model.loadShopList with every page request.
     */
    private var type = 0
    /**
     * Decides what btn_order does: 0 opens shop details, 1 checks the binding status before
     * picking, 2 picks the shop at once; any other value does nothing.
     */
    private var mJoType = 0
    /**
     * When this is 1, the host activity stays open after a shop is picked.
     */
    private var inType = 0
    private lateinit var mProModule: PromotionModule
    /**
     * Shop being picked: the click handler sets it, and both the unreceivedReset observer and
     * selectShopAndFinish read it.
     */
    private var shopBean: ShopBean? = null
    /**
     * 0 means the binding status is checked and the cash balance is forwarded; any other value
     * skips both.
     */
    private var offline = 0

    /**
     * A missing arguments bundle or missing key leaves the field at 0.
     */
    private fun readArguments() {
        arguments?.run {
            type = getInt(TYPE, 0)
            mJoType = getInt(JOB_TYPE, 0)
            inType = getInt(IN_TYPE, 0)
            offline = getInt(OFFLINE, 0)
            LogUtils.d("osh",mJoType.toString())
        }
    }

    private fun showQrCode(shopId: Int) {
        val dialog = PopQrCodeDialog.newInstance(shopId)
        dialog.showSafely(requireFragmentManager(), "init_qr_code")
    }

    /**
     * The layout is inflated against the RecyclerView only for its layout params and is not
     * attached; its reload button asks for page 0 again.
     */
    private fun createEmptyView(): View {
        return layoutInflater.inflate(R.layout.list_empty_reload, requireView().findViewById(R.id.shop_auto_RV), false).also {
            it.findViewById<Button>(R.id.btn_reload).onRxClick {
                loadShops("", 0)
            }
        }
    }

    // Publishes the chosen shop as the acting merchant; the host is closed unless inType is 1.
    fun selectShopAndFinish(){
        if (shopBean != null) {
            shopBean?.let {
                // Null when the shop has no cash data, which then sends 0; otherwise it is what
                // DecimalCalc.subtractFloatsToInt returns for balance and lock_balance.
                val res = it.cash?.let { x ->
                    DecimalCalc.subtractFloatsToInt(x.balance, x.lock_balance)
                }

                // Whoever observes the "acting_merchant" key gets this ClientBean.
                LiveDataBus.getInstance().with("acting_merchant", ClientBean::class.java).value =
                    ClientBean(
                        it.shop_id,
                        it.name,
                        it.province,
                        it.city,
                        it.area,
                        it.town,
                        it.address,
                        it.addr,
                        0,
                        it.mobile,
                        it.contact,
                        if (offline == 0) {
                            res ?: 0
                        } else {
                            // With offline set, the forwarded balance is 0 whatever the shop's
                            // cash holds.
                            0
                        },
                        null,
                        it.store_type
                    )
            }

        }
        // This check runs whether or not a shop was published above.
        if (inType != 1) {
            activity?.finish()
        }
    }

    private fun observeData() {
        model.getShopListData().observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            // The loading indicator is already dismissed, but a null response leaves the list and
            // the refresh header as they were.
            if (it == null) {
                return@observe
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.shop_auto_SmartRL).finishRefresh()
            // Load-more is turned back on here because reloadList turns it off for a pull refresh.
            shpAutoListAdapter.loadMoreModule.isEnableLoadMore = true
            it.list?.let { list ->
                if (nextPage == 0) {
                    shpAutoListAdapter.setList(list)
                } else {
                    shpAutoListAdapter.addData(list)
                }
                // A page with fewer than 10 items counts as the last one: 7 items ends paging,
                // while 10 lets the footer ask for another page.
                if (list.size < 10) shpAutoListAdapter.loadMoreModule.loadMoreEnd()
                else shpAutoListAdapter.loadMoreModule.loadMoreComplete()
            }
            // Stored even when list is null, so the next load-more asks for whatever page the
            // server named.
            nextPage = it.next
        }

        // Without pending orders the shop is taken directly (or after confirming a signing activity);
        // otherwise the pending order has to be handled first.
        mProModule.unreceivedReset.observe(viewLifecycleOwner) {
            // The cancel callback below reads this, so it must be set before the dialog is shown.
            var currentOrderId = 0
            // Both ids null means no pending order; if shopBean or its pro_list is null, nothing
            // happens at all.
            if (it.d1 == null && it.d2 == null) {
                shopBean?.pro_list?.let { proList ->
                    if (proList.flow_type_2.isNullOrEmpty()) {
                        selectShopAndFinish()
                    } else {
                        val dialog = ContractDialog.newInstance("确定代此店铺下单吗？","该店铺有签约中的活动，建议让店铺先签约")
                        dialog.setOnConfirmListener {
                            selectShopAndFinish()
                            dialog.dismiss()
                        }
                        fragmentManager?.let { manager ->
                            dialog.show(manager, "return_order")
                        }
                    }
                }

            } else {
                val param: Triple<String, String, String>
                // When both ids are set, d2 wins: that dialog has an empty title and only an
                // acknowledge-style button text.
                if (it.d2 != null) {
                    currentOrderId = it.d2 ?: 0
                    param = Triple(
                        "",
                        StringUtils.getString(R.string.dialog_button_know),
                        StringUtils.getString(R.string.unreceived_order_tip)
                    )

                } else {
                    currentOrderId = it.d1 ?: 0
                    param = Triple(
                        StringUtils.getString(R.string.this_shop_has_pending_orders),
                        StringUtils.getString(R.string.order_dialog_type_second),
                        StringUtils.getString(R.string.order_dialog_type_third)
                    )
                }

                // Confirm dials the shop's mobile through LocationDialogHelper with the shop id;
                // cancel opens ShopOrderFormActivity for currentOrderId.
                OrderDialog()
                    .show(
                        requireContext(),
                        param,
                        Pair(StringUtils.getString(R.string.dialog_button_confirm), object : ClickCallback {
                            override fun onClick(view: View, any: Any?) {
                                shopBean?.run {
                                    mobile?.let { number ->
                                        fragmentManager?.let {
                                            LocationDialogHelper().dialPhoneVia(
                                                requireContext(), it, number,
                                                DialogVirtualModel(
                                                    PrivateMobileParameter(null, shopBean?.shop_id),
                                                    true
                                                )
                                            )
                                        }
                                    }

                                }

                            }
                        }),
                        Pair(StringUtils.getString(R.string.dialog_button_cancel), object : ClickCallback {
                            override fun onClick(view: View, any: Any?) {
                                ShopOrderFormActivity.LAUNCHER.startByOrderId(
                                    requireActivity(),
                                    currentOrderId
                                )
                            }
                        })
                    )
                    .showDialog()
            }
        }
    }

    private fun setLoadMoreListener() {
        // Asks for the page the last response named, not a computed page number.
        shpAutoListAdapter.loadMoreModule.setOnLoadMoreListener {
            loadShops("", nextPage)
        }
    }

    private fun setRefreshListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.shop_auto_SmartRL).setOnRefreshListener {
            reloadList()
        }
    }

    private fun initViews() {
        loginBean = PrefsCache.getLoginBean()
        shpAutoListAdapter = ShopAutoListAdapter()
        requireView().findViewById<RecyclerView>(R.id.shop_auto_RV).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.shop_auto_RV).adapter = shpAutoListAdapter
        setRefreshListener()
        setLoadMoreListener()
        // The debounced listener drops rapid repeat taps, so one tap starts one action.
        shpAutoListAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                itemPosition: Int
            ) {
                // The adapter's data is cast to ShopBean, so every item it holds must be one.
                val bean: ShopBean = adapter.data[itemPosition] as ShopBean

                when (view.id) {
                    R.id.btn_order -> {
                        if(mJoType == 0) {
                            postBuriedClickEvent("shopDetails")
                            // Both detail screens get the same "shop_id" extra; only the target
                            // activity depends on offline mode.
                            if (CommonUtils.isOfflineMode()) {
                                val intent =
                                    Intent(context, KpiShopDetailsNonCitationActivity::class.java)
                                val bundle = Bundle().apply {
                                    putInt("shop_id", bean.shop_id)
                                }
                                intent.putExtras(bundle)
                                startActivity(intent)

                            } else {
                                val intent = Intent(context, KpiShopDetailsActivity::class.java)
                                val bundle = Bundle().apply {
                                    putInt("shop_id", bean.shop_id)
                                }
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }
                        else if(mJoType == 1){

                            if(offline == 0) {
                                // 0 and 2 only show a toast, and 2 uses its own message for
                                // store_type 1; 1 sends the shop to submitShop, and the observer
                                // finishes the pick. Any other status does nothing.
                                when (bean.bind_status) {
                                    0 -> {
                                        ToastUtils.showLong(StringUtils.getString(R.string.bind_status_unbound))
                                    }
                                    1 -> {
                                        shopBean = bean
                                        mProModule.submitShop(bean.shop_id)
                                    }
                                    2 -> {
                                        if(bean.store_type==1){
                                            ToastUtils.showLong(StringUtils.getString(R.string.bind_status_store_bound))
                                        }
                                        else {
                                            ToastUtils.showLong(StringUtils.getString(R.string.bind_status_other))
                                        }
                                    }
                                }
                            }
                            else{
                                // With offline set, the binding and pending-order checks are
                                // skipped and the shop is picked at once.
                                shopBean = bean
                                selectShopAndFinish()
                            }
                        }
                        else if(mJoType == 2){
                            shopBean = bean
                            selectShopAndFinish()
                        }
                    }
                    R.id.call_phone -> {
                        postBuriedClickEvent("phone")
                        // A shop with no mobile number ignores the tap.
                        bean.mobile?.let {
                            LocationDialogHelper().dialPhoneVia(
                                requireContext(),
                                childFragmentManager,
                                it,
                                DialogVirtualModel(PrivateMobileParameter(null, bean.shop_id), true)
                            )
                        }
                    }

                    R.id.tv_code, R.id.btn_copy -> {
                        // The QR code is shown only when leave is not 1 and store_type is not 1.
                        if (bean.leave != 1 && bean.store_type!=1) {
                            postBuriedClickEvent("shop_second_code")
                            showQrCode(bean.shop_id)
                        }
                    }
                    R.id.tv_id -> {
                        // Copies the shop id as decimal text.
                        app.clipboard.ClipboardHelper.copyText(requireContext(), bean.shop_id.toString())
                        com.blankj.utilcode.util.ToastUtils.showLong("店铺ID复制成功")
                    }
                }
            }
        })
        shpAutoListAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun reloadList() {
        // Stops a load-more from asking for a later page while page 0 reloads; the list observer
        // turns it back on.
        shpAutoListAdapter.loadMoreModule.isEnableLoadMore = false
        loadShops("", 0)
    }

    private fun loadShops(keyWord: String, page: Int) {
        // With no network, no request is made: the refresh header stops and the empty view offers
        // a reload.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.shop_auto_SmartRL).finishRefresh()
            shpAutoListAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.float_self_no_network)
            return
        }

        // The loading layout stands in as the empty view until the response arrives.
        shpAutoListAdapter.setEmptyView(R.layout.loading_view)
        loading?.showWithDelay()
        // Only page 0 changes nextPage; any other page argument is ignored, so loadShops("", 5)
        // with nextPage at 2 requests page 2.
        if (page == 0) {
            nextPage = 0
        }
        model.loadShopList(nextPage, type)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_authority
    }

    /**
     * The first request waits until the fragment is first visible, not until its view is created.
     */
    override fun onFirstVisible() {
        loadShops("", 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 0 only when the returning activity reports RESULT_OK and puts 1 in its
        // "refresh" extra.
        if (resultCode == Activity.RESULT_OK) {
            data?.getIntExtra("refresh", 0)?.let {
                if (it == 1) {
                    loadShops("", 0)
                }
            }
        }
    }

    companion object {
        private const val TYPE = "type"
        private const val JOB_TYPE = "mJoType"
        private const val IN_TYPE = "inType"
        private const val OFFLINE = "offline"

        /**
         * Every parameter defaults to 0, which is also what readArguments falls back to.
         */
        fun create(type: Int = 0, mJoType: Int = 0, inType : Int = 0, offline : Int = 0): ShopAuthorityFragment {
            LogUtils.d("osh",mJoType.toString())
            return ShopAuthorityFragment().also {
                it.arguments = Bundle().apply {
                    putInt(TYPE, type)
                    putInt(JOB_TYPE, mJoType)
                    putInt(IN_TYPE, inType)
                    putInt(OFFLINE, offline)
                }
            }
        }
    }

    /**
     * The view models must exist and the arguments must be read before initViews and observeData,
     * since the click handlers and observers use model, mProModule and the argument fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment and built by NewInstanceFactory, so each
        // needs a no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(AllOrderViewModel::class.java)
        mProModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)
        readArguments()
        initViews()
        observeData()
    }
}
