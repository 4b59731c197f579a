/*
 * Shows a paged list of orders linked to one relation id, with a totals summary, swipe-to-delete
 * and a submit action. onResume requests page 1 through AgentViewModel. The order-list observer
 * then fills or extends the adapter and stores the next page number the server reports. Results of
 * the create and delete calls come back through a second observer, which reloads page 1 on
 * success. The add/confirm mode is kept in the isEnabled flag of getSharedViewModel(), and
 * updateAddState mirrors it in the overlay, the button text and the swipe menu.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.util.booleanOrDefault
import app.util.formatMoney
import app.util.orDefault
import app.math.LoadMoreFooterView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CreateRelationReq
import com.valtaza.agent.api.data.DeleteOrderReq
import com.valtaza.agent.api.data.RelationNotArr
import com.valtaza.agent.api.data.RelationOrderItem
import com.valtaza.agent.api.data.RelationOrderTotal
import com.valtaza.agent.order.ui.AgentRelationOrderTipDialog
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.viewmodel.AgentViewModel

class WithdrawalRelationOrderActivity : BaseExtendActivity() {

    private lateinit var agentModel: AgentViewModel

    /**
     * submitRelation sets this to 1 and deleteOrder sets it to 0; the action observer reads it to
     * leave add mode after a successful submit.
     */
    private var actionType = 0 // 1: add relation order pending, 0 otherwise
    /**
     * The page to request next. After each response it is replaced by resp.next, so onLoadMore
     * asks for whatever page the server reported. A value of 1 or less marks a first-page
     * response.
     */
    private var pageIndex = 1
    /**
     * Filled from the total's apply_time in bindTotal and passed to AddRelationOrderActivity; it
     * stays empty until a first page with a total arrives.
     */
    private var applyTime = ""
    private var relationId = ""
    /**
     * The last total received, passed to the tip dialog under "relationKey"; it is null before any
     * total arrives or when the server sends none.
     */
    private var relationTotal: RelationOrderTotal? = null
    /**
     * While true, every page-1 response resets add mode from is_add. updateRelationMode(true)
     * clears it, so later reloads no longer override a mode the user chose.
     */
    private var firstLoad = true
    private lateinit var orderAdapter: AgentRelationOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relation_order)
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        orderAdapter = AgentRelationOrderAdapter()
        // Reads the relation id from the launch extras and falls back to an empty string when the
        // key is absent.
        readRelationId()
        initView()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so this is the first load. It also refreshes
        // page 1 on return from the add-order or order-detail screens.
        loadOrders(1)
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindClick {
            finish()
        }
        findViewById<ShadowLayout>(R.id.SL_add_order).bindClick {
            AddRelationOrderActivity.start(this, relationId, applyTime)
        }
        orderAdapter.loadMoreModule.apply {
            // Load-more starts marked as ended; the list observer re-enables it once a response
            // arrives.
            loadMoreEnd()
        }
        findViewById<RecyclerView>(R.id.all_order_RV).apply {
            adapter = orderAdapter
        }
        bindItemClicks()
        findViewById<ShadowLayout>(R.id.sl_view).bindClick {
            val share = getSharedViewModel()
            // A null shared model counts as enabled. In that case the confirm dialog opens and, on
            // confirm, submits the relation. Otherwise the screen switches into relation mode.
            if (share?.isEnabled.booleanOrDefault(true)) {
                val relationOrderTipDialog = AgentRelationOrderTipDialog()
                val bundle = Bundle()
                relationTotal?.let {
                    bundle.putParcelable("relationKey", it)
                }
                relationOrderTipDialog.arguments = bundle
                relationOrderTipDialog.setOnConfirm {
                    submitRelation()
                }
                relationOrderTipDialog.show(supportFragmentManager, "relation")
            } else {
                updateRelationMode(true)
            }
        }
        findViewById<SmartRefreshLayout>(R.id.all_order_srl).apply {
            setOnRefreshListener {
                onPullRefresh()
            }
        }
        orderAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                onLoadMore()
            }
            loadMoreView = LoadMoreFooterView()
        }
    }

    private fun readRelationId() {
        intent?.extras?.let {
            relationId = it.getString(RELATION_ID_KEY, "")
        }
    }

    private fun observeViewModels() {
        agentModel.getRelationOrderEvent().observe(this) {
            // Both paths below end the pull-refresh animation and re-enable load-more, because
            // onPullRefresh disabled it.
            getLoading()?.dismissWithDelay()
            val data = it?.data?.list
            // A missing list leaves the adapter content as it was and only marks loading as
            // finished.
            if (data == null) {
                findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                orderAdapter.loadMoreModule.apply {
                    isEnableLoadMore = true
                    loadMoreEnd(false)
                }

                return@observe
            }
            it.data?.let { resp ->
                findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()
                orderAdapter.loadMoreModule.apply {
                    isEnableLoadMore = true
                }

                // The totals summary is bound only from a first-page response.
                if (pageIndex <= 1) {
                    bindTotal(resp.total)
                }
                val list = resp.list
                if (pageIndex == 1) {
                    if (firstLoad) {
                        updateAddState(resp.is_add == 1)
                    }
                    // This runs after bindTotal, so on page 1 the bottom bar follows the list
                    // instead: a total with an empty list still hides it.
                    setBottomVisible(list.isNotEmpty())
                    orderAdapter.setList(list)
                } else {
                    orderAdapter.addData(list)
                }
                // Ten items is the full-page threshold. For example, 7 items end paging, while 10
                // items allow another load-more request.
                if (list.size < 10) {
                    orderAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    orderAdapter.loadMoreModule.loadMoreComplete()
                }
                pageIndex = resp.next
            }
        }
        agentModel.getRelationActionEvent().observe(this) {
            getLoading()?.dismissWithDelay()
            // An empty result only dismisses the loading dialog, with no toast and no reload.
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }
            // Code "1" counts as success. After a successful submit, add mode is turned off before
            // page 1 is reloaded.
            if (it.code == "1") {
                if (actionType == 1) {
                    setActionType(0)
                    updateAddState(false)
                }
                loadOrders(1)
            }
            // The server message is shown for success and failure alike.
            ToastUtils.showLong(it.msg)
        }
    }

    private fun submitRelation() {
        // The network check comes first, so an offline tap leaves actionType and the loading
        // dialog untouched.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_is_not_available)
            return
        }
        setActionType(1)
        getLoading()?.showWithDelay()
        // The request carries only the items loaded so far, so pages that were never scrolled to
        // are not included.
        val data = CreateRelationReq(relationId, buildNotArrList())
        agentModel.submitCreateRelation(data)
    }

    private fun deleteOrder(oid: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.network_is_not_available)
            return
        }
        setActionType(0)
        getLoading()?.showWithDelay()
        val data = DeleteOrderReq(relationId, oid)
        agentModel.submitDeleteOrder(data)
    }

    /**
     * Entering relation mode clears firstLoad, so a later page-1 response cannot switch the mode
     * back.
     */
    private fun updateRelationMode(state: Boolean) {
        if (state) {
            firstLoad = false
        }
        updateAddState(state)
        orderAdapter.setSwipeEnabled(state)
        // Redraws every row so the new swipe setting applies to items already on screen.
        orderAdapter.notifyDataSetChanged()
    }

    private fun loadOrders(index: Int) {
        // When offline, the retry view replaces the empty view and no request is made; pageIndex
        // keeps its old value.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.all_order_srl).finishRefresh()

            orderAdapter.setEmptyView(createRetryView())

            ToastUtils.showLong(R.string.network_is_not_available)
            return
        }

        showEmptyView()

        val smartLayout = findViewById<SmartRefreshLayout>(R.id.all_order_srl)
        // During a pull-refresh the refresh header is already showing, so the loading dialog is
        // skipped.
        if (!smartLayout.isRefreshing) {
            getLoading()?.showWithDelay()
        }
        pageIndex = index
        agentModel.requestRelationOrders(relationId, pageIndex)
    }

    private fun bindItemClicks() {
        orderAdapter.apply {
            setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // The cast relies on the adapter holding only RelationOrderItem entries.
                    val item = adapter.data[position] as RelationOrderItem
                    when (view.id) {
                        R.id.swipe_menu_btn -> {
                            deleteOrder(item.oid)
                        }
                        R.id.agent_order_adapter_item_serial_tv -> {
                            ShopOrderFormActivity.startByOrderId(this@WithdrawalRelationOrderActivity, item.oid)
                        }
                    }
                }
            })
        }
    }

    private fun onPullRefresh() {
        // Load-more is disabled so it cannot fire while page 1 is reloading; the list observer
        // turns it back on.
        orderAdapter.loadMoreModule.apply {
            isEnableLoadMore = false
        }
        loadOrders(1)
        LogUtils.d("=====OnRefresh")
    }

    private fun onLoadMore() {
        // Requests the page stored from the previous response's next field.
        loadOrders(pageIndex)
        LogUtils.d("=====OnLoadMore")
    }

    private fun buildNotArrList(): List<RelationNotArr> {
        val array = ArrayList<RelationNotArr>()
        orderAdapter.data.forEach {
            // A null note is sent as an empty string; the order follows the adapter data.
            array.add(RelationNotArr(it.oid, it.note ?: ""))
        }
        return array
    }

    private fun updateAddState(isAdd: Boolean) {
        // Writing the shared flag keeps the next sl_view tap consistent with the mode shown here.
        getSharedViewModel()?.isEnabled = isAdd
        this.findViewById<FrameLayout>(R.id.mRelationOrderLayout).apply {
            visibility = if (isAdd) View.VISIBLE else View.GONE
        }
        this.findViewById<TextView>(R.id.tv_sure).apply {
            // The button text switches between the confirm label in add mode and the relation
            // label otherwise.
            text = StringUtils.getString(if (isAdd) R.string.confirm_sub else R.string.relation_salesman)
        }
        orderAdapter.setSwipeEnabled(isAdd)
    }

    private fun setBottomVisible(isShow: Boolean) {
        findViewById<ConstraintLayout>(R.id.CL_relation_bottom_view).apply {
            visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    private fun bindTotal(total: RelationOrderTotal?) {
        relationTotal = total
        // An empty total hides the bottom bar and returns early; relationTotal is still cleared
        // and applyTime keeps its earlier value.
        val state = ObjectUtils.isEmpty(total)
        if (state) {
            setBottomVisible(false)
            return
        }
        applyTime = total?.apply_time ?: ""
        setBottomVisible(true)
        // Builds the withdrawal line: a dark 12dp label, then a red currency symbol, then the cash
        // amount in bold red 16dp, with a missing amount shown as 0.
        SpanUtils.with(findViewById<TextView>(R.id.tv_withdraw_amount))
            .append("提现金额:").setForegroundColor(ColorUtils.getColor(R.color.color_212121))
            .setFontSize(SizeUtils.dp2px(12f))
            .append(StringUtils.getString(R.string.rmb_symbol))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(12f))
            .append((total?.cash_amount ?: 0).toString().formatMoney())
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(16f))
            .setBold()
            .create()
        // Builds the count-and-sum line: the order count in red 14dp, a dark label, then the
        // formatted order amount in bold red 16dp, with missing values shown as 0.
        SpanUtils.with(findViewById<TextView>(R.id.tv_total_withdraw_amount))
            .append((total?.order_count ?: 0).toString())
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(14f))
            .append("笔订单, 合计:").setForegroundColor(ColorUtils.getColor(R.color.color_212121))
            .setFontSize(SizeUtils.dp2px(12f))
            .append(StringUtils.getString(R.string.rmb_symbol))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(12f))
            .append(total?.order_amount.orDefault("0").formatMoney())
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            .setFontSize(SizeUtils.dp2px(16f))
            .setBold()
            .create()
    }

    /**
     * Called before each online request, so a fresh empty-state view replaces any retry view left
     * from an offline attempt.
     */
    private fun showEmptyView() {
        orderAdapter.apply {
            this.isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.layout_empty_order_view)
            emptyView.findViewById<ImageView>(R.id.iv_empty).setBackgroundResource(R.mipmap.empty_order_icon)
            emptyView.findViewById<TextView>(R.id.tv_empty).text = "~暂无订单~"
            this.setEmptyView(emptyView)
        }
    }

    private fun createRetryView(): View {
        // The RecyclerView is passed only for layout parameters; the view is not attached until
        // setEmptyView.
        val retryView = layoutInflater.inflate(R.layout.layout_error_order_view, findViewById<RecyclerView>(R.id.all_order_RV), false)
        retryView.findViewById<Button>(R.id.btn_retry).bindClick {
            // Retry always restarts from page 1.
            loadOrders(1)
        }
        return retryView
    }

    private fun setActionType(type: Int) {
        actionType = type
    }

    companion object Launcher {
        private const val RELATION_ID_KEY = "relation_id_key"


        /**
         * The id goes in under RELATION_ID_KEY, which is the key readRelationId looks up.
         */
        fun launch(context: Context, relationID: String) {
            val intent = Intent(context, WithdrawalRelationOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putString(RELATION_ID_KEY, relationID)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
