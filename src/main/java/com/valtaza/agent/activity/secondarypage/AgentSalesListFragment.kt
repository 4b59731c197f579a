/*
 * Shows a paged list of customers for one customer type and routes taps on each row by the job and
 * offline flags passed in the arguments. onViewCreated reads the arguments before building views,
 * because initViews and the first loadPage both depend on customerType. loadPage records the
 * requested page and asks CustomerViewModule for ten rows. The customerList observer then replaces
 * or appends adapter rows and stores the next page number for load-more. Row taps open store
 * details, hand the customer back through LiveDataBus, or first query PromotionModule, whose
 * unreceivedReset result picks between that hand-off and an order dialog.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ClickCallback
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.dialog.OrderDialog
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.adapter.CustomerAdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.agent.api.data.ShopStateInfo
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.viewmodel.CustomerViewModule
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import app.popup.AbandonClosePopup
import app.util.LocationDialogHelper
import app.util.CommonUtils.intOrZero
import app.util.CommonUtils.nullToDefaultInt
import app.math.LoadMoreFooterView

class AgentSalesListFragment : BaseFragment() {
    private lateinit var dataModule: CustomerViewModule
    private lateinit var mProModule : PromotionModule

    /**
     * Selects which customers are requested and keys shopStates. Any nonzero value shows the
     * filter view.
     */
    private var customerType: Int = 0
    private var joType: Int = 0
    private var offlineType: Int = 0
    private lateinit var adapter: CustomerAdapter
    /**
     * Holds the page last requested. After a non-empty response it holds the response's next page,
     * which load-more passes back to loadPage.
     */
    private var page = 1

    /**
     * Set just before loadShopPro or openActingMerchant. The unreceivedReset observer and the
     * dialog callbacks read it later, so it must be set before those asynchronous results arrive.
     */
    private var selectedCustomer: CustomerBean? = null

    /**
     * 按客户类型保存的店铺筛选状态。
     */
    private val shopStates: HashMap<Int, ShopStateInfo> = hashMapOf()
    override fun getLayoutId(): Int = R.layout.fragment_agent_sales_list

    /**
     * 计算锚点到屏幕底部的距离：屏幕高度减去视图在屏幕上的 Y 坐标。
     */
    private fun calcScreenBottomOffset(anchorView: View): Int {
        // For example, with a 2000px screen and the anchor's top at y=600, this returns 1400.
        val loc = IntArray(2)
        anchorView.getLocationOnScreen(loc)
        return ScreenUtils.getScreenHeight() - loc[1]
    }

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scoped to this fragment gives each fragment instance its own view
        // models.
        dataModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CustomerViewModule::class.java)
        mProModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Arguments must be read first, because initViews decides visibility from customerType and
        // its loadPage call sends customerType.
        readArguments()
        initViews()
        observeData()
    }

    private fun readArguments() {
        arguments?.let {
            customerType = it.getInt(ARG_CUSTOMER_TYPE, 0)
            joType = it.getInt(ARG_JO_TYPE, 0)
            offlineType = it.getInt(ARG_OFFLINE_TYPE, 0)
        }
    }

    private fun createEmptyView(): View {
        // Uses the RecyclerView as parent only to resolve layout params. With attachToRoot false,
        // the adapter inserts the view itself.
        val snowView = layoutInflater.inflate(R.layout.layout_no_network, view?.findViewById(R.id.rv_customer), false)
        // Retry always restarts from the first page.
        snowView.findViewById<Button>(R.id.btn_retry).onRxClick {
            loadPage(page = 1)
        }
        return snowView
    }

    /**
     * 观察 CustomerViewModule 的列表数据，回填 RecyclerView。
     */
    private fun observeData() {
        dataModule.customerList.observe(viewLifecycleOwner) { customerList ->

            loading?.dismissWithDelay()
            val list = customerList?.list
            // An empty or missing list ends load-more. On the first page it also clears old rows
            // and shows the retry layout, while on later pages already loaded rows stay.
            if (list.isNullOrEmpty()) {
                // 页面为空
                view?.findViewById<SmartRefreshLayout>(R.id.sf_customer_layout)?.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                if (page == 1) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(R.layout.layout_retry)
                }
                // Returning here skips the page update below, so page keeps the value that
                // loadPage set.
                return@observe
            }

            customerList.let {
                view?.findViewById<SmartRefreshLayout>(R.id.sf_customer_layout)?.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                val datas = it.list
                if (page == 1) {
                    adapter.setList(datas)
                } else {
                    adapter.addData(datas)
                }
                // Ten matches the page size sent in loadPage, so a short page is treated as the
                // last. For example, 7 rows ends loading and 10 rows allows another request.
                if (datas.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()

                }
            }
            // The next page number comes from the response, not from page + 1.
            page = customerList.next
        }

        mProModule.unreceivedReset.observe(viewLifecycleOwner) { unreceivedResetEntityList ->
            if ((unreceivedResetEntityList.d2 ?: unreceivedResetEntityList.d1) == null) {
                openActingMerchant()
            } else {
                // Used by the go-to-order button to open the order form for that id.
                val firstResetId = intOrZero(unreceivedResetEntityList.d2 ?: unreceivedResetEntityList.d1)
                val description = StringUtils.getString(R.string.promotion_activity_frame_title)
                val label = StringUtils.getString(R.string.promotion_goto_payment)
                val order = StringUtils.getString(R.string.unreceived_order_hint)
                OrderDialog().show(requireContext(),
                    Triple(description, label, order),
                    // 联系对方
                    Pair(StringUtils.getString(R.string.contact_client), object : ClickCallback {

                        override fun onClick(view: View, data: Any?) {

                            /**
                             * 电话呼叫
                             */
                            selectedCustomer?.let {

                                // Dials only when a customer is selected, it has a mobile number
                                // and a fragment manager is attached. The customer's sid travels
                                // in PrivateMobileParameter.
                                it.mobile?.let { tel ->
                                    fragmentManager?.let { manager ->
                                        LocationDialogHelper().dialPhoneVia(
                                            requireContext(),
                                            manager,
                                            tel,
                                            DialogVirtualModel(
                                                PrivateMobileParameter(null, selectedCustomer?.sid),
                                                true
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }),
                    Pair(StringUtils.getString(R.string.goto_order), object : ClickCallback {
                        override fun onClick(view: View, data: Any?) {
                            ShopOrderFormActivity.LAUNCHER.startByOrderId(
                                requireActivity(),
                                firstResetId
                            )
                        }
                    })
                ).showDialog()
            }
        }
    }

    /**
     * 将选中的客户发送给代下单页面并关闭当前页
     */
    private fun openActingMerchant() {
        selectedCustomer?.let {
            // Listeners must observe the same "acting_merchant" key with ClientBean to receive the
            // customer.
            LiveDataBus.instance.with("acting_merchant", ClientBean::class.java)
                .value = ClientBean(
                it.sid,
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
                0,
                null,
                intOrZero(it.store_type)
            )
        }
        // The activity finishes even when no customer is selected, in which case nothing is
        // posted.
        requireActivity().finish()
    }
    private fun initViews() {

        // 选择视图
        view?.findViewById<AppCompatTextView>(R.id.tv_customer_price_setting)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_select_view)?.visibility =
            View.GONE
        // 选择视图
        if (customerType != 0) {
            view?.findViewById<TextView>(R.id.tv_select_view)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_select_view)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tv_select_view)?.onRxClick {
            // 锚点到屏幕底部的距离
            val bottomOffset = calcScreenBottomOffset(view?.findViewById(R.id.view_pop)!!) -
                    SizeUtils.dp2px(5f)
            if (customerType == 4 || customerType == 5) {
                // Any earlier choice for this type seeds the popup. It gets -1 for each value when
                // nothing was chosen.
                val shopState = shopStates[customerType]
                AbandonClosePopup(
                    requireContext(),
                    nullToDefaultInt(shopState?.leave, -1),
                    nullToDefaultInt(shopState?.open_status, -1),
                    {},
                    { enableSpeechIntelligence, enableBusiness ->
                        shopStates[customerType] = ShopStateInfo(enableSpeechIntelligence, enableBusiness)
                        // The view is highlighted when either filter narrows the list, meaning
                        // leave is 1 or open_status is 0. These are the same values loadPage
                        // sends.
                        val enableState = enableSpeechIntelligence == 1 ||
                                enableBusiness == 0
                        updateSelectView(if (enableState) 1 else -1)
                        loadPage()
                    },
                    bottomOffset
                ).showAsDropDown(view?.findViewById<View>(R.id.view_pop))
            }
        }
        adapter = CustomerAdapter()
        view?.findViewById<RecyclerView>(R.id.rv_customer)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.rv_customer)?.layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh uses the default page 1 and so replaces the list.
        view?.findViewById<SmartRefreshLayout>(R.id.sf_customer_layout)?.setOnRefreshListener {
            loadPage()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the stored next page from the last response.
            loadPage(page)
        }

        // With this false, BaseQuickAdapter does not trigger load-more while the rows do not fill
        // the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only taps on the tv_delete child act. Any other child id, or a joType other than
                // 0 or 1, does nothing.
                val customerBean = adapter.data[position] as CustomerBean
                if (view.id == R.id.tv_delete) {
                    when(joType) {
                        0 -> {
                            val intent = Intent(this@AgentSalesListFragment.context, DeliveryStoreDetailsActivity::class.java)
                            val bundle = Bundle()
                            // The details activity receives the store's sid under "_key_sid".
                            bundle.putInt("_key_sid", customerBean.sid)
                            intent.putExtras(bundle)
                            this@AgentSalesListFragment.startActivity(intent)
                        }
                        1 -> {
                            if (offlineType == 0) {
                                // Stores with store_type 1 are refused with a toast. Others go
                                // through loadShopPro, and the result arrives at the
                                // unreceivedReset observer.
                                if (customerBean.store_type != 1) {
                                    selectedCustomer = customerBean
                                    // 加载活动信息
                                    mProModule.loadShopPro(customerBean.sid)
                                } else {
                                    ToastUtils.showLong(StringUtils.getString(R.string.do_not_allow_voice_settings))
                                }
                            } else {
                                // A nonzero offline flag skips the promotion check and hands the
                                // customer back at once.
                                selectedCustomer = customerBean
                                openActingMerchant()
                            }
                        }
                    }
                }
            }
        })
        // Initial load, page 1.
        loadPage()
    }

    private fun loadPage(
        page: Int = 1,
    ) {
        // When offline, stop the refresh spinner, mark a pending load-more as failed and show
        // the retry view without sending a request.
        if (!NetworkUtils2.isNetworkAvailable()) {
            view?.findViewById<SmartRefreshLayout>(R.id.sf_customer_layout)?.finishRefresh()
            // Only a load-more request, page above 1, is marked failed, so its footer can retry. A
            // first-page attempt just shows the empty view.
            if (page > 1) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            return
        }
        loading?.showWithDelay()
        val shopState = shopStates[customerType]
        val state = intOrZero(shopState?.leave)
        val businessStatus = nullToDefaultInt(shopState?.open_status, -1)
        // The parameter shadows the field, so this.page is needed. The observer reads it to choose
        // between replacing and appending rows.
        this.page = page
        // A filter is sent only when it is active, leave as 1 or open_status as 0, and otherwise
        // null. For example, a stored choice of (0, 1) sends both as null.
        dataModule.loadCustomerList(
            CustomerRequest(
                null,
                page,
                10,
                customerType,
                null,
                if (state == 1) state else null,
                if (businessStatus == 0) businessStatus else null
            )
        )
    }

    /**
     * 状态视图
     */
    private fun updateSelectView(state: Int) {
        val listener: Drawable?
        when (state) {
            0, 1 -> {
                view?.findViewById<TextView>(R.id.tv_select_view)?.setTextColor(ColorUtils.getColor(R.color.color_orange))
                listener = AppCompatResources.getDrawable(requireContext(), R.drawable.selected_accept)
                listener?.setBounds(0, 0, listener.minimumWidth, listener.minimumHeight)
                view?.findViewById<TextView>(R.id.tv_select_view)?.compoundDrawablePadding = 2
                view?.findViewById<TextView>(R.id.tv_select_view)?.setCompoundDrawables(listener, null, null, null)
            }

            else -> {
                view?.findViewById<TextView>(R.id.tv_select_view)?.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                listener = AppCompatResources.getDrawable(requireContext(), R.drawable.selected_none)
                listener?.setBounds(0, 0, listener.minimumWidth, listener.minimumHeight)
                view?.findViewById<TextView>(R.id.tv_select_view)?.compoundDrawablePadding = 2
                view?.findViewById<TextView>(R.id.tv_select_view)?.setCompoundDrawables(listener, null, null, null)
            }
        }

    }

    companion object {
        private const val ARG_CUSTOMER_TYPE = "customer_type"

        private const val ARG_JO_TYPE = "jo_type"

        private const val ARG_OFFLINE_TYPE = "offline"

        /**
         * The three values are stored in the arguments bundle so readArguments can restore them
         * when the fragment is recreated.
         */
        fun newInstance(customerType: Int, joType: Int, offlineType:Int) =
            AgentSalesListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CUSTOMER_TYPE, customerType)
                    putInt(ARG_JO_TYPE, joType)
                    putInt(ARG_OFFLINE_TYPE, offlineType)
                }
            }

    }
}
