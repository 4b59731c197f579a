/*
 * Shows a paged, pull-to-refresh list of the agent's orders, which can be filtered by a date range
 * picked in a dialog. onCreate builds the view model and adapter, sets the label to today's date,
 * subscribes to the order list event and requests the first page. Every later request goes through
 * loadOrders, and every result comes back through the single observer in observeOrders. The
 * nextPage field is the shared paging cursor: loadOrders resets it for a first-page request, and
 * the observer reads it to choose between replacing and appending rows, then stores the server's
 * next cursor. The dateRange field holds the active filter so that load-more requests repeat it.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.OrderListFirstAgentAdapter
import com.valtaza.agent.modules.Order
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import java.util.Calendar
import app.adapter.click.DebounceItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import network.NetworkUtils2

class OrderListExtendActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before any load, and its order list event is the only source of list
     * data.
     */
    private lateinit var viewModel: AllOrderViewModel
    private lateinit var adapter: OrderListFirstAgentAdapter

    /**
     * Today's date as set by initDate; month is stored 1-based for display.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Cursor sent as next, where 0 means the first page; each response overwrites it with the
     * server's next value.
     */
    private var nextPage = 0

    /**
     * Empty when no filter is active, otherwise "begin~end" as built by DateRangeCallback.
     */
    private var dateRange = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_order_check_record)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AllOrderViewModel::class.java]
        adapter = OrderListFirstAgentAdapter()
        initDate()
        initView()
        observeOrders()
        loadOrders(0)
    }


    /**
     * Load-more is switched off while the first page reloads, and the observer switches it back
     * on. Because no time is passed, loadOrders also clears any date filter and restores today's
     * label.
     */
    private fun onRefresh(it: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders(0)
    }


    /**
     * 加载更多
     */
    private fun onLoadMore(){
        // Passes dateRange so later pages keep the same filter as the first page.
        loadOrders(nextPage,dateRange)
    }

    /**
     * 时间筛选按钮
     */
    private fun onDateSelectClick(view: View) {
        // The callback runs once a range is chosen and restarts the list from page 0.
        val dialog = SelectDataDialog()
        dialog.setRangeCallback(DateRangeCallback(this))
        dialog.show(supportFragmentManager, "date")
    }

    /**
     * 构建空视图
     */
    private fun createEmptyView(): View {
        // The RecyclerView is given only as the parent for layout params; the view is not attached
        // here, and the adapter shows it.
        val emptyView = layoutInflater.inflate(
            R.layout.empty_data_layout,
            findViewById(R.id.RV_apply_check_record),
            false
        )
        emptyView.findViewById<Button>(R.id.empty_button).onSingleClick(action = EmptyButtonAction)
        return emptyView
    }

    /**
     * 观察订单数据
     */
    private fun observeOrders() {
        val template: String = getString(R.string.order_total_sum, "0")
        val label = String.format(template)
        findViewById<TextView>(R.id.tv_order_num).text = label
        // Results for both first pages and later pages land here.
        viewModel.getOrderListEvent().observe(this) { orderBean ->
            LogUtils.e("model=$viewModel  orderList=${viewModel.getOrderListEvent()}")
            getLoading()?.hideLoading()

            // 检查数据是否有效
            if (orderBean == null || orderBean.list == null) {
                // 当orderBean为空或者数据为空时，结束下拉刷新，重新启用加载更多并标记加载失败，显示空视图
                findViewById<SmartRefreshLayout>(R.id.extend_search_SmartRL).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
                adapter.setEmptyView(createEmptyView())
                return@observe
            }

            // 数据有效，继续执行后续逻辑
            findViewById<SmartRefreshLayout>(R.id.extend_search_SmartRL).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            val dataList = orderBean.list
            if (dataList != null) {
                // nextPage still holds the cursor this request used, because it is only
                // overwritten below, after the rows are placed.
                if (nextPage == 0) {
                    adapter.setList(dataList)
                } else {
                    adapter.addData(dataList)
                }
                // Fewer than 10 rows is taken as the last page, so 7 rows ends load-more while
                // exactly 10 allows another request.
                if (dataList.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The next onLoadMore sends this cursor.
            nextPage = orderBean.next
        }
    }


    /**
     * 初始化当前日期
     */
    private fun initDate() {
        val c = Calendar.getInstance()
        year = c[Calendar.YEAR]
        // Calendar months are 0-based, so +1 turns January into 1.
        month = c[Calendar.MONTH] + 1
        day = c[Calendar.DAY_OF_MONTH]
        val template: String = getString(R.string.order_agent_data, "$year-$month-$day")
        val label = String.format(template)
        findViewById<TextView>(R.id.tv_order_selectTime).text = label
        // The filter row stays hidden until a range is chosen.
        findViewById<LinearLayout>(R.id.LL_order_select_ticket).visibility = View.GONE

    }

    /**
     * 加载订单记录
     */
    private fun loadOrders(nextPage: Int, time: String = "") {
        // When offline, the refresh stops, the empty view shows and load-more is marked failed;
        // the method returns without calling the view model.
        if (!NetworkUtils2.isConnected()) {
            // 网络不可用时，结束下拉刷新并显示空视图
            findViewById<SmartRefreshLayout>(R.id.extend_search_SmartRL).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            adapter.loadMoreModule.loadMoreFail()
            ToastUtils.showLong(R.string.please_connect_to_internet)
            return
        }


        adapter.setEmptyView(R.layout.allorder_loading)
        // The loading dialog is skipped when pull-to-refresh already shows its own indicator.
        if (!findViewById<SmartRefreshLayout>(R.id.extend_search_SmartRL).isRefreshing) {
            getLoading()?.showLoading()
        }
        // Only a first-page request resets the cursor; for load-more the argument already equals
        // this.nextPage.
        if (nextPage == 0) {
            this.nextPage = 0
        }
        // With no range, the request is unfiltered, so the label and dateRange go back to today
        // and no filter.
        if (time.isEmpty()) {
            val template: String = getString(R.string.order_agent_data, "$year-$month-$day")
            val label = String.format(template)
            findViewById<TextView>(R.id.tv_order_selectTime).text = label
            findViewById<LinearLayout>(R.id.LL_order_select_ticket).visibility = View.GONE
            dateRange = ""
        }
        // "A~B" splits into start "A" and end "B", while an empty time gives null for both.
        viewModel.loadOrderList(
            type = 0,
            next = this.nextPage,
            startTime = time.substringBefore("~").ifEmpty { null },
            endTime = time.substringAfter("~", "").ifEmpty { null }
        )
    }

    private fun initView() {

        findViewById<FrameLayout>(R.id.mBackLayout).onSingleClick(action = { finish() })
        // Load-more starts in the ended state, and the observer reopens it once the first page
        // arrives.
        adapter.loadMoreModule.loadMoreEnd()

        findViewById<RecyclerView>(R.id.RV_apply_check_record).adapter = adapter
        findViewById<RecyclerView>(R.id.RV_apply_check_record).layoutManager =
            LinearLayoutManager(this)

        //刷新
        findViewById<SmartRefreshLayout>(R.id.extend_search_SmartRL).setOnRefreshListener {
            onRefresh(it)
        }

        //加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    //进入订单页面
                    R.id.order_clLayout -> {
                        val imageView = view.findViewById(R.id.one_imageView) as ImageView
                        // Puts the loading logo into the tapped row's image before the detail
                        // screen opens.
                        Glide.with(this@OrderListExtendActivity).load(R.drawable.ic_loading_logo).into(imageView)
                        // position indexes adapter.data, whose rows are Order objects.
                        val order = adapter.data[position] as Order
                        order.id.let { FirstDealerOrderDetailsActivity.start(this@OrderListExtendActivity, it) }
                    }
                }
            }
        })

        // 选择时间筛选
        findViewById<TextView>(R.id.tv_order_selectTime).setOnClickListener{
            onDateSelectClick(it)
        }
    }


    /**
     * 日期范围选择回调
     */
    private inner class DateRangeCallback(
        private val activity: OrderListExtendActivity,
    ) : Function2<String, String, Unit> {
        /**
         * Shows the range in the label, reveals the filter row, stores dateRange for later
         * load-more calls and reloads page 0 with that range.
         */
        override fun invoke(beginTime: String, endTime: String) {
            val template: String = activity.getString(R.string.order_agent_data, "$beginTime~$endTime")
            val label = java.lang.String.format(template)
            activity.findViewById<TextView>(R.id.tv_order_selectTime).text = (label)
            activity.findViewById<LinearLayout>(R.id.LL_order_select_ticket).visibility = View.VISIBLE
            activity.dateRange = "$beginTime~$endTime"
            activity.loadOrders(0, "$beginTime~$endTime")
        }
    }

    //空视图按钮
    object EmptyButtonAction : Function1<Button, Unit> {
        override fun invoke(button: Button) {}
    }

    companion object Launcher{

        /**
         * 进入页面
         */
        fun start(activity: Context) {
            // No extras are put on the intent, and the screen reads none.
            val intent = Intent(activity, OrderListExtendActivity::class.java)
            activity.startActivity(intent)
        }
    }

}
