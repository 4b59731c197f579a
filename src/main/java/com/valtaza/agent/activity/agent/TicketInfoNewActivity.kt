/*
 * Shows a ticket summary with totals, a brand list and a paged list of ticket sources, and lets
 * the user filter them. One shared request object holds the current filter fields. The filter
 * dialog and the delete chips both overwrite that object and then call loadData(0). loadData sends
 * the request through the view model. The observer registered in iniObserver handles the result,
 * filling the UI and storing the next-page cursor in the field next. That same field decides
 * whether a response replaces or extends the list, and it supplies the cursor for the load-more
 * callback.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.dialog.TicketSelectDetailsDialog
import com.valtaza.agent.activity.writeOff.OneClickReturnActivity
import com.valtaza.agent.adapter.TicketDetailsViewAdapter
import com.valtaza.agent.adapter.TicketStaticsSelectOneAdapter
import com.valtaza.agent.adapter.TicketTypeCheckFromAdapter
import com.valtaza.agent.api.data.DialogSelectManType
import com.valtaza.agent.api.data.TKCarListResp
import com.valtaza.agent.api.data.TKCarListReq
import com.valtaza.agent.api.data.TKDetailsDateReq
import com.valtaza.agent.api.data.TKFilterDUserBean
import com.valtaza.agent.api.data.TicketBase
import com.valtaza.agent.api.data.TkTicketFromBean
import com.valtaza.agent.api.data.TkTotal
import com.valtaza.agent.api.data.getRequestSelectData
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.layout_ticket_info_new_activity.*
import network.NetworkUtils2

/**
 * Nothing is loaded in onCreate. The first fetch happens in onResume, so the data is requested
 * again each time the screen comes back to the foreground.
 */
class TicketInfoNewActivity : BaseExtendActivity() {
    /**
     * 用于处理小票信息刷新的 ViewModel。
     */
    private lateinit var viewModel: AgentViewModel

    /**
     * 品牌过滤列表适配器。
     */
    private lateinit var brandAdapter: TicketStaticsSelectOneAdapter

    /**
     * 小票来源明细列表适配器。
     */
    private lateinit var ticketFromInfoAdapter: TicketTypeCheckFromAdapter

    /**
     * 分页游标（0 表示获取最新数据）。
     */
    private var next: Int = 0

    /**
     * 已选筛选项展示适配器。
     */
    private lateinit var selectAdapter: TicketDetailsViewAdapter

    /**
     * 小票列表请求参数缓存，供品牌筛选复用。
     */
    private val request: TKCarListReq? = TKCarListReq(null, null, null, null, null, 0, 0)

    /**
     * 初始化入口。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_ticket_info_new_activity)
        // The adapters must be created before initView and iniObserver run, because both use the
        // lateinit fields.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        brandAdapter = TicketStaticsSelectOneAdapter()
        ticketFromInfoAdapter = TicketTypeCheckFromAdapter()
        readExtras()
        initView()
        iniObserver()
    }

    override fun onResume() {
        super.onResume()
        // This always restarts from the first page, so the totals, the brand list and the source
        // list are all rebuilt.
        loadData(0)
    }

    /**
     * 读取 Intent 传入的参数（当前未使用）。
     */
    private fun readExtras() {
        intent.extras
    }

    /**
     * 初始化列表子视图与各类点击事件。
     */
    private fun initView() {
        initBrandList()

        initTicketFromList()

        initSelectAdapter()

        mBackLayout.bindRxClick { finish() }

        // 统计明细按钮。
        tv_cons_usage_statistics.bindRxClick { TicketBrandInfoActivity.start(this) }

        // 使用记录按钮。
        cons_usage_record.bindRxClick { TicketRecordInfoActivity.start(this) }

        // 一键退票按钮。
        tv_v_togo.bindRxClick { startActivity(Intent(this, OneClickReturnActivity::class.java)) }

        // 高级筛选入口。
        tv_v_select_time.bindRxClick { showSelectDetails() }
    }

    /**
     * 打开高级筛选对话框，处理返回结果并刷新列表。
     */
    private fun showSelectDetails() {
        // The dialog gets the chips currently shown, reshaped by getData, under "voucher_data",
        // plus the int 3 under "ticket_out_key".
        val dialog = TicketSelectDetailsDialog()
        val bundle = Bundle()
        val shownItems = ArrayList<TicketBase>()
        shownItems.addAll(selectAdapter.data)
        val voucherData = getData(shownItems)
        bundle.putParcelableArrayList("voucher_data", voucherData)
        bundle.putInt("ticket_out_key", 3)
        dialog.arguments = bundle
        // On confirm, the button style and the chip list follow the returned items. The filter
        // fields in request are then overwritten with values derived from those items, and the
        // list reloads from page 0.
        dialog.setOnConfirmListener { data ->
            refreshSelectTimeState(data.size)
            selectAdapter.setList(data)

            data.getRequestSelectData { req ->
                request?.s_uid = getMenId(data)
                request?.start_time = req.start_time
                request?.end_time = req.end_time
                request?.sku_no = req.sku_no
                request?.brand = req.brand
            }

            loadData(0)
        }
        dialog.show(supportFragmentManager, "select")
    }

    /**
     * 提取负责人 ID 列表以构建 CarList 请求。
     */
    private fun getMenId(data: List<TicketBase>): List<Int> {
        // Only items whose type is 4 are cast to DialogSelectManType and contribute their id. For
        // example, the chips [date, man(5), man(7)] give [5, 7], and a list with no type-4 items
        // gives an empty list.
        val result = mutableListOf<Int>()
        data.forEach { item ->
            if (item.type == 4) {
                result.add((item as DialogSelectManType).id)
            }
        }
        return result
    }

    /**
     * 将当前选中的筛选项转换为对话框可用的结构。
     */
    private fun getData(dataSources: List<TicketBase>): ArrayList<TicketBase> {
        // Every type-4 chip is folded into a single DialogSelectManType appended last, with all
        // other chips kept in order. For example, [date, man(5,"A"), man(7,"B")] becomes [date,
        // Man(0, "", [(5,"A"), (7,"B")])]. That holder is appended even when no type-4 chip
        // exists, and then it carries an empty list.
        val tKFilterDUserBeans = arrayListOf<TKFilterDUserBean>()
        val dataModel = arrayListOf<TicketBase>()
        dataSources.forEach {
            if (it.type == 4) {
                val manType = it as DialogSelectManType
                tKFilterDUserBeans.add(TKFilterDUserBean(manType.id, manType.tempStr))
            } else {
                dataModel.add(it)
            }
        }

        val manType = DialogSelectManType(0, "", tKFilterDUserBeans)
        dataModel.add(manType)
        return dataModel
    }

    /**
     * 初始化已选筛选项的展示列表。
     */
    private fun initSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.layout_item_ticket_select)
        RV_select_data_view.adapter = selectAdapter
        // The chips scroll horizontally in one row.
        RV_select_data_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mDeleteLayout -> {
                    // The size is checked before removeAt, so a size of 1 or less means this
                    // deletion empties the row and the button returns to its unselected style.
                    if (adapter.data.size <= 1) {
                        refreshSelectTimeState(0)
                    }
                    adapter.removeAt(position)

                    // The request is rebuilt from the chips that remain after removal, so an empty
                    // row yields an empty s_uid list before the reload.
                    val data = adapter.data as List<TicketBase>
                    data.getRequestSelectData { req ->
                        request?.s_uid = getMenId(data)
                        request?.start_time = req.start_time
                        request?.end_time = req.end_time
                        request?.sku_no = req.sku_no
                        request?.brand = req.brand
                    }

                    loadData(0)
                }
            }
        }
    }

    /**
     * 配置品类筛选列表，并映射点击事件到明细跳转。
     */
    private fun initBrandList() {
        RV_Voucher_View.adapter = brandAdapter
        // Types 1 and 2 open the same details screen and differ only in the first TKDetailsDateReq
        // argument; any other type is ignored. Each request copies the current time range, sku_no
        // and s_uid from request, together with the clicked brand.
        brandAdapter.setItemClickListener(object : TicketStaticsSelectOneAdapter.ItemClickListener {
            override fun onItemClick(position: Int, type: Int, brand: Int) {
                when (type) {
                    1 -> {
                        request?.let {
                            val context: Context = this@TicketInfoNewActivity
                            val intent = Intent(context, TicketDetailsDateActivity::class.java)
                            val bundle = Bundle()
                            bundle.putParcelable("ticket_details_key", TKDetailsDateReq(1, it.start_time, it.end_time, brand, it.sku_no, it.s_uid, 0))
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        }
                    }
                    2 -> {
                        request?.let {
                            val context: Context = this@TicketInfoNewActivity
                            val intent = Intent(context, TicketDetailsDateActivity::class.java)
                            val bundle = Bundle()
                            bundle.putParcelable("ticket_details_key", TKDetailsDateReq(2, it.start_time, it.end_time, brand, it.sku_no, it.s_uid, 0))
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    /**
     * 配置小票来源列表及其加载更多与点击逻辑。
     */
    private fun initTicketFromList() {
        Rv_ticket_from_view.layoutManager = LinearLayoutManager(this)
        Rv_ticket_from_view.adapter = ticketFromInfoAdapter
        // The load-more callback passes the stored cursor. loadData keeps that cursor unless it is
        // 0 or 1.
        ticketFromInfoAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(next)
        }
        // With this set to false, load-more is not triggered while the fetched rows do not fill
        // the list.
        ticketFromInfoAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        ticketFromInfoAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        // Only the iv_arrow_brand child reacts, and only for rows whose source is 0, which open
        // the order details for that row's oid.
        ticketFromInfoAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = baseQuickAdapter.getItem(i)
                val item2 = item as TkTicketFromBean
                when (view.id) {
                    R.id.iv_arrow_brand -> {
                        if (item2.source == 0) {
                            OrderNewDetailsActivity.startActivity(this@TicketInfoNewActivity, item2.oid)
                        }
                    }
                }
            }
        })
    }

    /**
     * 根据当前分页状态向服务端请求小票列表数据。
     */
    private fun loadData(next: Int) {
        // When offline, no request is sent and the loading indicator is not shown. The list shows
        // a retry view instead, and a toast is displayed.
        var isNetworkAvailable = NetworkUtils2.isConnected()
        if (!isNetworkAvailable) {//无网络
            ticketFromInfoAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.app_http_failure)
            return
        }
        // This resets to the normal empty layout so that a retry view left from an offline attempt
        // does not stay after connectivity returns.
        ticketFromInfoAdapter.setEmptyView(R.layout.layout_empty_view)
        loading?.showWithDelay()
        // The parameter shadows the field. A value of 0 or 1 resets the field to 0, and any other
        // value leaves the field as it is, so only this.next is ever sent. For example,
        // loadData(20) with next = 20 sends 20, and loadData(1) sends 0.
        if (next == 0 || next == 1) {
            this.next = 0
        }
        request?.let {
            it.next = this.next
            viewModel.fetchTkCarList(it)
        }
    }

    /**
     * 构建空布局，并绑定重新加载按钮。
     */
    private fun createEmptyView(): View {
        // Inflating against RV_Voucher_View with attach false gives the view layout params without
        // adding it to that list.
        val emptyView = layoutInflater.inflate(R.layout.app_network_empty_view, RV_Voucher_View, false)
        val empty_retry_action = emptyView.findViewById<Button>(com.valtaza.network.R.id.empty_retry_action)
        val Cl_base_view = emptyView.findViewById<ConstraintLayout>(com.valtaza.network.R.id.Cl_base_view)
        Cl_base_view.setBackgroundResource(com.valtaza.network.R.color.white)
        empty_retry_action.bindRxClick {
            loadData(0)
        }
        return emptyView
    }

    /**
     * 绑定汇总数据并刷新操作按钮的文案/状态。
     */
    private fun bindTotal(total: TkTotal) {
        tv_ticket_total_num.text = total.all_num.toString()
        tv_use_tk_num.text = total.usable_num.toString()
        // The expire label can be hidden again by updateToGoButton just below when usable_num is 0
        // or less, so that call wins.
        if (total.expire_num > 0) {
            tv_expire_ticket_view.visibility = View.VISIBLE
        } else {
            tv_expire_ticket_view.visibility = View.GONE
        }
        // An empty count gives the plain title; otherwise the count is appended in full-width
        // parentheses.
        if (ObjectUtils.isEmpty(total.count)) {
            tv_s_sum_info.text = "累计来源明细"
        } else {
            tv_s_sum_info.text = "累计来源明细（${total.count?:0}条）"
        }

        //更新退货按钮
        updateToGoButton(total.usable_num)
    }

    /**
     * 订阅 CarList 的接口返回并驱动 UI 更新。
     */
    private fun iniObserver() {
        viewModel.getTkCarList().observe(this, Observer<ResponWrap<TKCarListResp>> { t ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(t)) {
                return@Observer
            }
            t?.data?.let { resp ->
                resp.total?.let {
                    // The field next is read here before it is updated below, so it still
                    // describes the page that was just requested. The totals and brands are
                    // therefore bound only for the first page.
                    if (next == 0) {
                        bindTotal(it)
                    }
                }

                resp.brand?.let {
                    if (next == 0) {
                        brandAdapter.setList(resp.brand)
                    }
                }

                t.data?.let {
                    // A page with fewer than 10 rows ends load-more; a full page of 10 or more
                    // re-arms it. For example, with 7 rows no further page is requested.
                    ticketFromInfoAdapter.loadMoreModule.isEnableLoadMore = true
                    it.list?.let { list ->
                        if (next == 0) {
                            ticketFromInfoAdapter.setList(list)
                        } else {
                            ticketFromInfoAdapter.addData(list)
                        }
                        if (list.size < 10) {
                            ticketFromInfoAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            ticketFromInfoAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // The cursor for the next load comes from the response, and a missing value
                // becomes 0, which makes the next loadData replace the list rather than append to
                // it.
                this.next = t.data?.next ?: 0
            }
        })
    }

    /**
     * 根据已选筛选项数量刷新高级筛选按钮样式。
     */
    private fun refreshSelectTimeState(size: Int) {
        applySelectTimeStyle(size)
    }

    /**
     * 切换高级筛选按钮的样式与文本颜色。
     */
    private fun applySelectTimeStyle(size: Int) {
        var drawable: Drawable? = null
        // Any positive count gives the checked icon and red text; 0 gives the normal icon and grey
        // text.
        if (size > 0) {
            drawable = AppCompatResources.getDrawable(this, R.drawable.ic_brand_check)
            tv_v_select_time.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
        } else {
            drawable = AppCompatResources.getDrawable(this, R.drawable.ic_brand_normal)
            tv_v_select_time.setTextColor(ColorUtils.getColor(R.color.color_999999))
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first, or the icon would not appear.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_v_select_time.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 更新“一键退票”按钮的状态。
     */
    private fun updateToGoButton(operable_num: Int) {
        // A usable count of 0 or less disables the return button and hides the expire label. Any
        // positive count re-enables the button, and each branch sets its matching background.
        if (operable_num <= 0) {
            tv_expire_ticket_view.visibility = View.GONE
            tv_v_togo.isEnabled = false
            val drawable = AppCompatResources.getDrawable(this, com.valtaza.network.R.drawable.app_bg_ffc9c9_circle_21)
            tv_v_togo.background = drawable
        } else {
            tv_v_togo.isEnabled = true
            val drawable = AppCompatResources.getDrawable(this, com.valtaza.network.R.drawable.app_bg_f85_circle_21)
            tv_v_togo.background = drawable
        }
    }

    /**
     * 启动本页面。
     */
    companion object {
        /**
         * Opens the screen with no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, TicketInfoNewActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
