/*
 * Shows a paged, searchable list of agents for one order and lets the user pick one, either to
 * pass a sales audit or to unbind the order, depending on a launch flag. The order id and the flag
 * come from intent extras written by createIntent. Every list load goes through loadAgents into
 * AllOrderViewModel, and the agent-data observer either replaces or appends rows depending on
 * pageIndex. Choosing an agent opens a confirmation dialog, which then calls submitAudit or
 * unbindOrder. Each result observer shows a toast, posts to the "SalesManRefresh" bus key, and
 * closes the screen.
 */
package com.valtaza.agent.order.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.adapter.SelectAgentAdapter
import com.valtaza.agent.order.bean.Agent
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_select_agent.*
import viewext.throttleClick

class SelectAgentActivity : BaseExtendActivity() {

    companion object {
        /**
         * The extras are read back by orderId and intentSalesAudit, and these defaults match the
         * defaults those getters use.
         */
        fun createIntent(activity: Context, orderID: Int = 0, salesAudit: Boolean = false): Intent =
            Intent(activity, SelectAgentActivity::class.java)
                .putExtra("order_id", orderID)
                .putExtra("sales_audit", salesAudit)

        fun start(activity: Context, orderID: Int = 0, salesAudit: Boolean = false) {
            activity.startActivity(createIntent(activity, orderID, salesAudit))
        }
    }

    /**
     * Read from the intent on every access, so this is 0 when the extra was never set.
     */
    private val orderId: Int
        get() = intent.getIntExtra("order_id", 0)

    private val intentSalesAudit: Boolean
        get() = intent.getBooleanExtra("sales_audit", false)

    private lateinit var adapter: SelectAgentAdapter
    private lateinit var model: AllOrderViewModel
    private lateinit var auditModel: NewOrderViewModel
    /**
     * Page cursor sent to fetchAgentBean. It is reset to 0 for a fresh load and otherwise set to
     * the server's next value after each response; 0 also means the next response replaces the
     * list instead of appending to it.
     */
    private var pageIndex = 0
    /**
     * The last name filter, reused by load-more so that appended pages match the rows already
     * shown.
     */
    private var searchName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_agent)
        adapter = SelectAgentAdapter()
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        auditModel = ViewModelProvider(this).get(NewOrderViewModel::class.java)
        initView()
        setupListeners()
        loadAgents(0)
    }

    private fun initView() {
        select_agent_SL.isRefreshing = false
        // Load-more stays ended until the first response turns it back on in the agent-data
        // observer.
        adapter.loadMoreModule.loadMoreEnd(false)
        select_agent_SL.setColorSchemeColors(Color.rgb(47, 223, 189))
        select_agent_RV.adapter = adapter
        select_agent_RV.layoutManager = LinearLayoutManager(this)

        select_agent_SL.setOnRefreshListener { this.refreshAgents() }
        adapter.loadMoreModule.setOnLoadMoreListener { this.loadMoreAgents() }
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        adapter.setEmptyView(R.layout.common_empty)

        // A search always restarts at page 0 with the trimmed text; blank input loads the
        // unfiltered list.
        search_agentBt.throttleClick {
            val name = search_agentEdt.text.toString().trim()
            loadAgents(0, name)
        }
    }

    private fun setupListeners() {
        mBackLayout.throttleClick { finish() }
        adapter.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        // Only code "1" counts as success, and only then is RESULT_OK set and the screen closed;
        // any other code just shows its message.
        auditModel.auditResult.observe(this) {
            loading?.dismissWithDelay()
            if (it != null) {
                ToastUtils.showLong(it.msg)
                if (it.code == "1") {
                    LiveDataBus.instance.with("SalesManRefresh", String::class.java).value = ""
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        // Any non-null message closes the screen, and unlike the audit path this one sets no
        // result code.
        model.getMsgEvent().observe(this) { msg ->
            if (msg != null) {
                ToastUtils.showLong(msg)
                LiveDataBus.instance.with("SalesManRefresh", String::class.java).value = ""
                finish()
            }
        }
        model.getAgentData().observe(this) { agentBean ->
            loading?.dismissWithDelay()
            if (agentBean != null) {
                select_agent_SL.isRefreshing = false
                adapter.loadMoreModule.isEnableLoadMore = true
                agentBean.list?.let {
                    // Decided at response time: after a fresh load pageIndex is 0, so the rows are
                    // replaced; after pageIndex becomes, for example, 1, a load-more appends
                    // instead.
                    if (pageIndex == 0) {
                        adapter.setList(it)
                    } else {
                        adapter.addData(it)
                    }
                    // Fewer than a full page means there is nothing more to load
                    if (it.size < 10)
                        adapter.loadMoreModule.loadMoreEnd()
                    else
                        adapter.loadMoreModule.loadMoreComplete()
                }
                // Stored even when list is null, so with next = 2 the following load-more asks for
                // page 2.
                pageIndex = agentBean.next
            } else {
                select_agent_SL.isRefreshing = false
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val agent = adapter.data[position] as Agent
        if (view.id == R.id.btn_order_select_agent_add_order) {
            postBuriedClickEventById(R.id.select_agentTv)
            postBuriedClickEvent("receiverApply")
            val commentDialog = CommentOrderDialog()
            val bundle = Bundle()
            bundle.putString(
                CommentOrderDialog.getTitleKey(),
                if (intentSalesAudit) "审核通过？" else "返货申请？"
            )
            bundle.putString(
                CommentOrderDialog.getTextKey(), "是否选择" + agent.name + if (
                    intentSalesAudit
                ) "配送并通过审核？" else "返货申请？"
            )
            bundle.putInt(CommentOrderDialog.getConditionKey(), 0)
            commentDialog.arguments = bundle
            // When the id is invalid, the early return skips dismiss, so the dialog stays open.
            commentDialog.setOnConfirmListener {
                val agentId = agent.id
                if (agentId <= 0) {
                    ToastUtils.showLong("配送商信息异常，请刷新后重试")
                    return@setOnConfirmListener
                }
                if (intentSalesAudit) {
                    // Only the audit path shows the loading indicator here; its observer is what
                    // hides it again.
                    loading?.showWithDelay()
                    auditModel.submitAudit(orderId, agentId)
                } else {
                    model.unbindOrder(orderId, agentId)
                }
                commentDialog.dismiss()
            }
            commentDialog.show(supportFragmentManager, "comment")
        }
    }

    private fun refreshAgents() {
        // Load-more is switched off so it cannot fire while page 0 reloads, and the data observer
        // switches it back on. Because no name is passed, a refresh also clears the search filter.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadAgents(0)
    }

    private fun loadMoreAgents() {
        loadAgents(pageIndex, searchName)
    }

    /**
     * next only acts as a reset flag: when it is not 0, the request still uses the stored
     * pageIndex.
     */
    private fun loadAgents(next: Int, name: String = "") {
        loading?.showWithDelay()
        searchName = name
        if (next == 0) {
            pageIndex = 0
        }
        model.fetchAgentBean(orderId, pageIndex, name)
    }
}
