package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.menu.AppItemProvider
import app.util.CommonUtils
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.activity.editApp.adapter.EditAppAdapter
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.modules.EditAppItem
import com.valtaza.agent.order.bean.CheckOrder
import com.valtaza.agent.order.bean.StoreOrder
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.base.BaseFragment

class DeputyNewFragment : BaseFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Read once, when the fragment is created; a role change needs a new instance.
     */
    private var userRole = PrefsCache.getUser()
    private var screenHeight = -1

    private lateinit var orderViewModel: NewOrderViewModel
    private lateinit var newsViewModel: NewsViewModel

    /**
     * A hit is returned without touching the current view; a miss is looked up in the view and
     * stored only when found. Entries last until clearViewCache runs.
     */
    private fun cachedView(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * 2 items give 3 columns; 5 items give 4.
     */
    private fun spanCountFor(itemCount: Int): Int = if (itemCount > 3) 4 else 3

    /**
     * Scoped to the activity, so it is shared with it. NONE is used because the value is only read
     * on the main thread.
     */
    private val homeViewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(HomeViewModel::class.java)
    }

    private fun isAgentRole(): Boolean = userRole == 304

    private fun saveSetting(dataName: String, type: Class<String>, value: String) =
        homeViewModel.storeSetting(dataName, type, value)


    private lateinit var editAdapter: EditAppAdapter

    /**
     * Role 303 keeps type 0 only with a Bundle tag, drops types 5 and 6 and keeps the rest. Role
     * 304 keeps type 0 only with an Intent tag, plus types 2 and 3. Any other role gets an empty
     * list.
     */
    private fun buildEditAppItems(): MutableList<EditAppItem> {
        val items = mutableListOf<EditAppItem>()
        AppItemProvider.getDefaultAppItems().forEach { item ->
            when (userRole) {
                303 -> when (item.type) {
                    0 -> if (item.tag is Bundle) items.add(item)
                    5, 6 -> Unit
                    else -> items.add(item)
                }
                304 -> when (item.type) {
                    0 -> if (item.tag is Intent) items.add(item)
                    2, 3 -> items.add(item)
                    else -> Unit
                }
                else -> Unit
            }
        }
        // Offline mode removes type 2 after the role filter, for either role.
        if (CommonUtils.isOfflineMode()) {
            val filtered = items.filter { it.type != 2 }
            items.clear()
            items.addAll(filtered)
        }
        return items
    }

    private fun bindCheckOrder(checkOrder: CheckOrder) {
        val verifyCount = if (isAgentRole()) checkOrder.o_verify_num else checkOrder.o_check_num
        (cachedView(R.id.tv_check_one_value) as TextView).text = verifyCount.toString()
        (cachedView(R.id.tv_check_four_value) as TextView).text = checkOrder.o_month_completed_num.toString()

        // The two shared counts above are set in every mode; offline returns here and skips the
        // role block.
        if (CommonUtils.isOfflineMode()) {
            bindCheckOrderCompact(checkOrder)
            return
        }

        when (userRole) {
            303 -> {
                (cachedView(R.id.tv_ag_ticket_num) as TextView).text =
                    CommonUtils.formatNumber(checkOrder.all_order_num.toString()).toString()
                (cachedView(R.id.tv_ag_profit_value) as TextView).text =
                    CommonUtils.formatNumber(checkOrder.all_ticket_num.toString()).toString()
            }

            304 -> {
                (cachedView(R.id.tv_ag_ticket_num) as TextView).text =
                    CommonUtils.formatNumber(checkOrder.all_order_num.toString()).toString()
                (cachedView(R.id.tv_ag_profit_value) as TextView).text =
                    CommonUtils.formatNumber(checkOrder.all_ticket_num.toString()).toString()
            }

            else -> {}
        }
    }

    /**
     * In compact mode the ticket total goes to tv_ag_order_value and the order total to
     * tv_ag_profit_value, the balance goes to tv_ag_order_num, and the ticket row is hidden.
     */
    private fun bindCheckOrderCompact(checkOrder: CheckOrder) {
        (cachedView(R.id.CL_order_wait) as ConstraintLayout).visibility = View.GONE
        (cachedView(R.id.tv_ag_tip1) as TextView).text = "核销订单(罐/瓶)"
        (cachedView(R.id.tv_ag_order_value) as TextView).text =
            CommonUtils.formatNumber(checkOrder.all_ticket_num.toString()).toString()
        (cachedView(R.id.tv_ag_tip2) as TextView).text = "核销订单(笔)"
        (cachedView(R.id.tv_ag_profit_value) as TextView).text =
            CommonUtils.formatNumber(checkOrder.all_order_num.toString()).toString()
        (cachedView(R.id.tv_ag_order_num_tip) as TextView).text = StringUtils.getString(R.string.total_cashout)
        (cachedView(R.id.tv_ag_order_num) as TextView).text =
            StringUtils.getString(R.string.dollar) + CommonUtils.formatWithPattern(checkOrder.h_balance.toString())
        (cachedView(R.id.tv_ag_ticket_num_tip) as TextView).visibility = View.GONE
        (cachedView(R.id.tv_ag_ticket_num) as TextView).visibility = View.GONE
    }

    private fun bindStoreOrder(storeOrder: StoreOrder) {
        (cachedView(R.id.tv_order_four_value) as TextView).text = storeOrder.o_month_completed_num.toString()
        val verifyCount = if (isAgentRole()) storeOrder.o_verify_num else storeOrder.o_check_num
        (cachedView(R.id.tv_order_one_value) as TextView).text = verifyCount.toString()

        when (userRole) {
            303 -> {
                (cachedView(R.id.tv_ag_order_num) as TextView).text =
                    CommonUtils.formatNumber(storeOrder.all_order_num.toString()).toString()
                (cachedView(R.id.tv_ag_order_value) as TextView).text =
                    CommonUtils.formatNumber(storeOrder.all_buy_num.toString()).toString()
            }

            304 -> {
                (cachedView(R.id.tv_ag_order_num) as TextView).text =
                    CommonUtils.formatNumber(storeOrder.all_order_num.toString()).toString()
                (cachedView(R.id.tv_ag_order_value) as TextView).text =
                    CommonUtils.formatNumber(storeOrder.all_buy_num.toString()).toString()
            }

            else -> {}
        }
    }

    private fun setupItemClick() {
        editAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as EditAppItem
            postBuriedClickEvent("item_${item.type}")
            val tag = item.tag
            // A Bundle tag posts [_key0, _key1] (each 0 if absent) under the key in "_class", or
            // HomeActivity's simple name. An Intent tag starts that activity. Any other tag only
            // records the buried point.
            when (tag) {
                is Bundle -> LiveDataBusHelper.setKeyValue(
                    tag.getString("_class", HomeActivity::class.java.simpleName),
                    ArrayList::class.java,
                    arrayListOf(tag.getInt("_key0", 0), tag.getInt("_key1", 0))
                )
                is Intent -> startActivity(tag)
            }
        }
    }

    private fun observeFunctionData() {
        // Observed with viewLifecycleOwner so updates stop with the view. finishRefresh() runs on every
        // response, before the null check on data.
        orderViewModel.functionResult.observe(viewLifecycleOwner) { resp ->
            (cachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
            resp?.data?.let { functionData ->
                functionData.notice?.let { notice ->
                    when {
                        // 150 unread shows "99+", 0 or less hides the badge, 12 shows "12".
                        notice.order_unread > 99 -> {
                            (cachedView(R.id.tv_msg_num) as TextView).visibility = View.VISIBLE
                            (cachedView(R.id.tv_msg_num) as TextView).text = "99+"
                        }
                        notice.order_unread <= 0 -> {
                            (cachedView(R.id.tv_msg_num) as TextView).visibility = View.GONE
                        }
                        else -> {
                            (cachedView(R.id.tv_msg_num) as TextView).visibility = View.VISIBLE
                            (cachedView(R.id.tv_msg_num) as TextView).text = notice.order_unread.toString()
                        }
                    }
                }
                // Store data is bound before verify data. In offline mode the compact binding then
                // overwrites tv_ag_order_num and tv_ag_order_value, so this order decides which
                // values stay on screen.
                functionData.store_order?.let { bindStoreOrder(it) }
                functionData.verify_order?.let { bindCheckOrder(it) }
            }
        }
    }

    private fun setupRecyclerView() {
        val items = buildEditAppItems()
        editAdapter = EditAppAdapter(items).apply {
            addChildClickViewIds(R.id.edit_layout)
        }
        // Only roles 303 and 304 get a layout manager here.
        when (userRole) {
            303 -> {
                (cachedView(R.id.RV_list_Applications) as RecyclerView).layoutManager =
                    GridLayoutManager(requireContext(), spanCountFor(items.size))
            }

            304 -> {
                (cachedView(R.id.RV_list_Applications) as RecyclerView).layoutManager =
                    GridLayoutManager(requireContext(), spanCountFor(items.size))
            }
        }
        (cachedView(R.id.RV_list_Applications) as RecyclerView).adapter = editAdapter
    }

    private fun setupRefreshAndScroll() {
        (cachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).setOnRefreshListener {
            refreshData()
        }
        screenHeight = ScreenUtils.getAppScreenHeight()
        // The scroll listener needs API 23, so on older devices the up button stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (cachedView(R.id.Scroll_layout) as NestedScrollView).setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
                (cachedView(R.id.iv_up_down) as ImageView).visibility = if (scrollY.toFloat() >= screenHeight * 0.7) {
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    0
                } else {
                    8
                }
            }
        } else {
            (cachedView(R.id.iv_up_down) as ImageView).visibility = View.VISIBLE
        }
    }

    private fun applyRoleLabels() {
        // The title is set only when a login bean exists, but the 304 labels below are set
        // regardless.
        if (PrefsCache.getLoginBean() != null) {
            if (userRole == 304) {
                (cachedView(R.id.tv_total_name) as TextView).text = "物流员"
            } else {
                (cachedView(R.id.tv_total_name) as TextView).text = "营业经理"
            }
        }
        if (userRole == 304) {
            (cachedView(R.id.tv_ag_tip) as TextView).text = "累计配送"
            (cachedView(R.id.tv_order_tip1) as TextView).text = "待收货"
            (cachedView(R.id.tv_check_tip1) as TextView).text = "待核销"
        }
    }

    private fun setupViews() {
        setupRefreshAndScroll()
        setupRecyclerView()
        applyRoleLabels()

        (cachedView(R.id.tv_order_all_even) as TextView).onRxClick { saveSetting("navigationTab", String::class.java, "000") }
        (cachedView(R.id.tv_check_all_even) as TextView).onRxClick { saveSetting("navigationTab", String::class.java, "010") }
        (cachedView(R.id.tv_order_1) as TextView).onRxClick { saveSetting("navigationTab", String::class.java, "001") }
        (cachedView(R.id.tv_order_4) as TextView).onRxClick {
            // Role 304 targets index 2 and other roles index 3. For example, role 304 on the order
            // tab saves "002".
            val target = if (isAgentRole()) 2 else 3
            saveSetting("navigationTab", String::class.java, "00$target")
        }
        (cachedView(R.id.tv_check_1) as TextView).onRxClick { saveSetting("navigationTab", String::class.java, "011") }
        (cachedView(R.id.tv_check_4) as TextView).onRxClick {
            val target = if (isAgentRole()) 2 else 3
            saveSetting("navigationTab", String::class.java, "01$target")
        }

        val layout = cachedView(R.id.headerCustomerServe) as CustomerServeLayout
        layout.setModel().setOnModelClick {
            startActivity(CommonUtils.buildCustomerCenterIntent())
        }

        (cachedView(R.id.tv_mas_even) as ImageView).onRxClick {
            startActivity(Intent(requireContext(), MyMsgActivity::class.java))
        }
        (cachedView(R.id.iv_up_down) as ImageView).onRxClick {
            (cachedView(R.id.Scroll_layout) as NestedScrollView).scrollTo(0, 0)
        }
    }

    private fun refreshData() {
        // With no connection only the toast shows and no request is made.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.disnet)
        } else {
            orderViewModel.loadFunctionList()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_page_deputy

    override fun onFirstVisible() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, unlike homeViewModel.
        orderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        newsViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewsViewModel::class.java)

        // setupViews creates editAdapter, so it must run before setupItemClick uses the lateinit.
        setupViews()
        setupItemClick()
        observeFunctionData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the data reloads each time the page
        // returns.
        refreshData()
    }

    override fun clearViewCache() {
        // Cleared so that lookups after the view is recreated find views in the new hierarchy.
        viewCache.clear()
    }
}
