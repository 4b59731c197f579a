/*
 * Shows a paged list of customers for one customer type, with pull-to-refresh, load-more and
 * filter popups that depend on the type. onViewCreated creates the view model, reads the type from
 * the arguments, wires the views, fires the first request and then observes the results.
 * loadCustomers builds a CustomerRequest from the current page, the filter id and the stored shop
 * state for the type. The observer replaces or appends rows depending on nextPage, then stores the
 * server's next page for the following load-more. The filter popups update filterId or shopStates,
 * restyle the filter label and reload from the first page.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import app.popup.AbandonClosePopup
import app.popup.InviteTicketPopup
import app.util.CommonUtils.isOfflineMode
import app.util.nullToDefaultInt
import app.util.nullToZeroInt
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.activity.newStore.StoreDetailsActivity
import com.valtaza.agent.adapter.CustomerAdapter
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.agent.api.data.ShopStateInfo
import com.valtaza.agent.viewmodel.CustomerViewModule
import com.valtaza.base.BaseFragment
import network.NetworkUtils2
import java.util.HashMap

/**
 * Rows requested per page; a page that returns fewer rows than this is treated as the last one and
 * ends load-more.
 */
private const val PAGE_SIZE = 10

class CustomerListFragment : BaseFragment() {

    /**
     * Created in onViewCreated; every request goes through it, and results come back through its
     * customerList LiveData.
     */
    private lateinit var dataModule: CustomerViewModule
    private lateinit var adapter: CustomerAdapter

    /** 当前筛选条件 ID（-1表示不筛选） */
    private var filterId = -1

    /**
     * Read from the arguments and sent in each request. 0 hides both filter controls, 3 also shows
     * the price-setting entry and the invite-ticket popup, and 4 and 5 use the shop-state popup.
     */
    private var customerType = 0 // 客户类型
    private var customerTab = 0 // 页签
    /**
     * Page sent with the next request. 0 marks a first-page load, so the observer replaces rows
     * instead of appending them. It is overwritten with the response's next value after each
     * non-empty result.
     */
    private var nextPage = 0

    override fun getLayoutId() = R.layout.fragment_customer

    override fun onFirstVisible() {}

    /**
     * The order matters: the model must exist and customerType must be read before setupViews,
     * because setupViews styles the views by type and ends with the first loadCustomers call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataModule =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CustomerViewModule::class.java]
        readArguments()
        setupViews()
        observeCustomerList()
    }

    // 缓存已查找到的视图
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Looks up a view once and reuses it. If the fragment has no view or the id is missing, it
     * returns null without caching it, and the !! at the call sites then throws. The cast is
     * unchecked, so a wrong type parameter only fails where the result is used.
     */
    fun <T : View?> findCachedView(viewId: Int): T? {
        var cached = viewCache[viewId]
        if (cached == null) {
            cached = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cached
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T
    }

    /**
     * Drops the cached views so that later lookups search the current view hierarchy again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the distance from the anchor's top edge to the bottom of the screen. For example, a
     * screen height of 2000 px and an anchor top at y 600 gives 1400.
     */
    private fun computeDropdownOffset(anchor: View): Int {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        return ScreenUtils.getScreenHeight() - location[1]
    }

    private fun readArguments() {
        arguments?.let { args ->
            customerType = args.getInt("customer_type", 0)
            customerTab = args.getInt("customer_tab", 0)
        }
    }

    private fun setupViews() {
        // 页签选择和价格配置
        if (customerType == 0) {
            findCachedView<AppCompatTextView>(R.id.tv_customer_price_setting)!!.visibility = View.GONE
            findCachedView<TextView>(R.id.tv_select_view)!!.visibility = View.GONE
        } else {
            findCachedView<AppCompatTextView>(R.id.tv_customer_price_setting)!!.visibility =
                if (customerType == 3) View.VISIBLE else View.GONE
            findCachedView<TextView>(R.id.tv_select_view)!!.visibility = View.VISIBLE
        }

        findCachedView<AppCompatTextView>(R.id.tv_customer_price_setting)!!.onRxClick {
            startActivity(
                Intent(
                    requireContext(),
                    PriceSettingActivity::class.java
                )
            )
        }
        findCachedView<TextView>(R.id.tv_select_view)!!.onRxClick {
            // Both popups receive this offset, which is 5 dp less than the space below view_pop.
            val offset = computeDropdownOffset(findCachedView(R.id.view_pop)!!) - SizeUtils.dp2px(5f)

            // Customer types other than 3, 4 and 5 open no popup.
            when (customerType) {
                3 -> {
                    InviteTicketPopup(
                        requireContext(),
                        filterId,
                        { },
                        { it ->
                            filterId = it
                            // The chosen id replaces filterId, the label is restyled with it, and
                            // the list reloads from page 0.
                            updateSelectViewStyle(filterId)
                            loadCustomers()
                        },
                        offset
                    ).showAsDropDown(findCachedView(R.id.view_pop))
                }

                4, 5 -> {
                    // The last choice stored for this type pre-selects the popup; without one,
                    // both values start at -1.
                    val currentState = shopStates[customerType]
                    AbandonClosePopup(
                        requireContext(),
                        currentState?.leave.nullToDefaultInt(-1),
                        currentState?.open_status.nullToDefaultInt(-1),
                        { },
                        { leave, openStatus ->
                            // 更新缓存
                            shopStates[customerType] = ShopStateInfo(leave, openStatus)
                            // 更新筛选视图样式
                            val isActive = leave == 1 || openStatus == 0
                            // The label is highlighted when either filter is on: leave 1 or open
                            // status 0 maps to 1, and anything else maps to -1, which matches the
                            // two branches of updateSelectViewStyle.
                            updateSelectViewStyle(if (isActive) 1 else -1)
                            // 触发刷新
                            loadCustomers()
                        },
                        offset
                    ).showAsDropDown(findCachedView(R.id.view_pop))
                }
            }
        }

        // 列表初始化
        adapter = CustomerAdapter()
        findCachedView<RecyclerView>(R.id.rv_customer)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.rv_customer)!!.layoutManager =
            LinearLayoutManager(context)

        // 下拉刷新
        findCachedView<SmartRefreshLayout>(R.id.sf_customer_layout)!!.setOnRefreshListener {
            // A pull reloads the first page through the default argument.
            loadCustomers()
        }

        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page stored by the last non-empty response.
            loadCustomers(nextPage)
        }
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false     // 禁止自动判断是否需要再次加载数据
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()    // 设置自定义加载更多提示信息View

        // 列表项点击事件
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // The clicked row's data, cast from the adapter's untyped list.
                val item = adapter.data[position] as CustomerBean
                when (view.id) {
                    // Only the tv_delete child is handled. A null condition counts as -1, so it
                    // leads to the delivery details screen unless offline mode is on.
                    R.id.tv_delete -> {
                        // 离线模式或状态为1、2、6时进入门店详情，否则进入配送门店详情
                        if (isOfflineMode() || item.condition.nullToDefaultInt(-1) == 1
                            || item.condition.nullToDefaultInt(-1) == 2 || item.condition.nullToDefaultInt(
                                -1
                            ) == 6
                        ) {
                            context?.let {
                                StoreDetailsActivity.launch(it, item, customerType)
                            }
                        } else {
                            startActivity(
                                Intent(context, DeliveryStoreDetailsActivity::class.java).putExtras(
                                    Bundle().apply {
                                        putInt("_key_sid", item.sid)
                                    }
                                )
                            )
                        }
                    }

                    else -> {}
                }
            }
        })

        // First load of page 0, run after the list and its listeners are set up.
        loadCustomers()
    }

    private fun observeCustomerList() {
        // Tied to the view lifecycle, so updates stop arriving once the view is destroyed.
        dataModule.customerList.observe(viewLifecycleOwner, Observer { data ->
            getLoading()?.dismissWithDelay()

            // A missing or empty list ends load-more with the end footer. Only on a first-page
            // load does it also clear the rows and show the empty layout. nextPage is left
            // unchanged on this path.
            if (data?.list.isNullOrEmpty()) {
                findCachedView<SmartRefreshLayout>(R.id.sf_customer_layout)!!.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                if(nextPage == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(R.layout.empty_no_data)
                }
                return@Observer
            }

            data?.let {
                findCachedView<SmartRefreshLayout>(R.id.sf_customer_layout)!!.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true // 刷新数据就开启加载更多
                val sortedList = it.list
                // nextPage still holds the value set by loadCustomers, so 0 replaces the list and
                // any other page appends to it.
                if (nextPage == 0) {
                    adapter.setList(sortedList)
                } else {
                    adapter.addData(sortedList)
                }
                // For example, 7 rows end paging, while 10 rows leave load-more ready for the next
                // page.
                if (sortedList.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd(false)
                else adapter.loadMoreModule.loadMoreComplete()
            }

            // The server's next page becomes the argument of the following load-more.
            nextPage = data.next
        })
    }

    private fun loadCustomers(next: Int = 0) {
        // When offline, it stops any running refresh or load-more and shows the network empty
        // view, whose retry button reloads page 0. No request is made.
        if (!NetworkUtils2.isConnected()) {
            findCachedView<SmartRefreshLayout>(R.id.sf_customer_layout)!!.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            return
        }

        getLoading()?.showWithDelay()

        // 0 and 1 both mean the first page and become 0, while a value such as 3 stays 3. The
        // observer reads this value to choose between replacing and appending.
        nextPage = when (next) {
            0, 1 -> 0
            else -> next
        }

        // In the stored state for this type, a missing leave counts as 0 and a missing open status
        // counts as -1, so neither is sent until the popup sets it.
        val currentState = shopStates[customerType]
        val leaveVal = currentState?.leave.nullToZeroInt()
        val openStatusVal = currentState?.open_status.nullToDefaultInt(-1)

        // Filters are sent only when active: a negative filterId, a leave other than 1 and an open
        // status other than 0 all go as null.
        val request = CustomerRequest(
            null,
            nextPage,
            PAGE_SIZE,
            customerType,
            if (filterId < 0) null else filterId,
            if (leaveVal == 1) leaveVal else null,
            if (openStatusVal == 0) openStatusVal else null
        )
        dataModule.searchCustomers(request)
    }

    /**
     * Inflated against the RecyclerView for its layout params but not attached; the adapter shows
     * it as its empty view.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_network,
            findCachedView(R.id.rv_customer),
            false
        )

        val retryButton = emptyView.findViewById<Button>(R.id.b1)
        retryButton.onRxClick {
            loadCustomers(0)
        }

        return emptyView
    }

    /**
     * Values 0 and 1 get the highlight color and selected icon; every other value gets black text
     * and the plain icon. Bounds are set because setCompoundDrawables does not size the drawable
     * itself.
     */
    private fun updateSelectViewStyle(inviteTicket: Int) {
        if (inviteTicket == 0 || inviteTicket == 1) {
            findCachedView<TextView>(R.id.tv_select_view)!!.setTextColor(ColorUtils.getColor(R.color.second_color))
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_customer_screen_select)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findCachedView<TextView>(R.id.tv_select_view)!!.compoundDrawablePadding = 2
            findCachedView<TextView>(R.id.tv_select_view)!!.setCompoundDrawables(drawable,null,null,null)
        } else {
            findCachedView<TextView>(R.id.tv_select_view)!!.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_customer_screen_no_select)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findCachedView<TextView>(R.id.tv_select_view)!!.compoundDrawablePadding = 2
            findCachedView<TextView>(R.id.tv_select_view)!!.setCompoundDrawables(drawable,null,null,null)
        }
    }

    /**
     * The last shop-state filter chosen for each customerType. The shop-state popup writes it,
     * each request reads it, and entries last as long as this fragment instance.
     */
    private val shopStates = HashMap<Int, ShopStateInfo>()

    companion object {
        // Stores the type and tab under the same keys that readArguments reads back.
        fun newInstance(type: Int = 0, tab: Int = 0): CustomerListFragment {
            return CustomerListFragment().apply {
                arguments = Bundle().apply {
                    putInt("customer_type", type)
                    putInt("customer_tab", tab)
                }
            }
        }
    }
}
