/*
 * Shows the supervised-agent records returned for a request taken from the launching intent, and
 * opens a detail screen when a record is tapped. onCreate builds the adapter, wires the views,
 * reads the request, subscribes to the view model's result and then calls retryLoad(1). retryLoad
 * stores the page in pageIndex and submits the request. The observer reads pageIndex to decide
 * whether to replace or append the list. Every call in this class passes page 1, and the observer
 * marks load-more as ended after each result.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import app.util.getItemStyle
import app.util.nameWithId
import app.util.valueOrDefault
import network.NetworkUtils2 as NetworkUtils

@StabilityInferred(parameters = 0)
class VisitSupAgentManagerActivity : BaseExtendActivity() {
    private val viewModel by viewModels<VisitViewModel>()
    private lateinit var adapter: VisitSupAgentAdapter
    /**
     * Stays null when the intent has no extras; retryLoad then submits nothing.
     */
    private var request: ReportAgentRecordReq? = null
    /**
     * Set by retryLoad before submitting; the observer treats 1 as a fresh list and any other
     * value as a further page.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supagent_manager)
        adapter = VisitSupAgentAdapter()
        initView()
        // Must run before retryLoad(1), which only submits a non-null request.
        readRequestExtras()
        observeData()
        retryLoad(1)
    }

    private fun readRequestExtras() {
        intent.extras?.let { extras ->
            request = extras.getParcelable("_parameter")
        }
    }

    private fun observeData() {
        viewModel.getSupAgentResult().observe(this) { wrap ->
            loading ?.dismissWithDelay()
            val list = wrap?.data?.list
            // A missing list still ends the refresh and load-more states but leaves the shown data
            // as it was.
            if (null == list) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // For example, after a pull-to-refresh, pageIndex is 1, so setList drops the old rows
            // instead of adding the new ones after them.
            if (pageIndex == 1) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithDebounce { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.RV_v_shop_list)
        recyclerView.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            // Load-more is switched off while page 1 reloads; the observer switches it back on
            // when a result arrives.
            adapter.loadMoreModule.isEnableLoadMore = false
            retryLoad(1)
        }
        adapter.loadMoreModule.loadMoreEnd()
        // The tapped item's b_uid goes out under both "_key_sid" and "distributor_id", alongside
        // audit_id and the same request this screen was opened with.
        adapter.setOnItemClickListener { adapter, _, index ->
            val item = adapter.data[index] as VisitSupAgentItem
            val intent = Intent(this, ReportSupAgentRecordActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("audit_id",item.audit_id)
            val distributorId = item.b_uid
            bundle.putInt("_key_sid",distributorId)
            bundle.putInt("distributor_id",distributorId)
            bundle.putParcelable("_parameter",request)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun retryLoad(page: Int) {
        // If the layout has no refresh view, nothing is loaded.
        findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.let {
            // When offline, no request is sent; an empty view whose button calls retryLoad(1)
            // replaces the list's empty view, and a toast is shown.
            if (!NetworkUtils.isConnected()) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_srl)?.finishRefresh()
                adapter.setEmptyView(createEmptyView())
                ToastUtils.showLong(R.string.netword_exception)
                return
            }
            adapter.setEmptyView(R.layout.layout_empty_loading)
            // The loading dialog is shown only when the pull-to-refresh indicator is not already
            // visible.
            if (!it.isRefreshing) {
                loading?.showWithDelay()
            }
            pageIndex = page
            request ?.let {
                viewModel.submitAgentRecord(it)
            }
        }
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed so the view gets layout params, but attachToRoot is false
        // because the adapter adds it itself.
        val emptyView = layoutInflater.inflate(R.layout.layout_empty, findViewById<RecyclerView>(R.id.RV_v_shop_list), false)
        emptyView.findViewById<Button>(R.id.btn_empty_refresh).clickWithDebounce { retryLoad(1) }
        return emptyView
    }

    class VisitSupAgentAdapter :
        BaseQuickAdapter<VisitSupAgentItem, BaseViewHolder>(R.layout.item_visit_supagent), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: VisitSupAgentItem) {
            bindSupName(holder,item)
            // A null supervision_time is formatted as an empty string rather than "null".
            val supervision_time = item.supervision_time ?: ""
            holder.setText(R.id.tv_customer_visit_num,StringUtils.getString(R.string.getString_supagent_date_format,supervision_time))

            val address = item.address.valueOrDefault()
            holder.setText(R.id.tv_v_supagent_address,address)

            val name = item.name.valueOrDefault()
            val id = item.b_uid
            holder.setText(R.id.tv_v_supagent_name,id.nameWithId(name))

            // Any positive is_sigin counts as signed; zero or negative counts as unsigned.
            if (item.is_sigin > 0) {
                holder.setBackgroundResource(R.id.tv_signing_state_sup_agentitem, R.drawable.background_shape_signed)
                    .setText(R.id.tv_signing_state_sup_agentitem, "签约")
            } else {
                holder.setBackgroundResource(R.id.tv_signing_state_sup_agentitem, R.drawable.background_shape_unsigned)
                    .setText(R.id.tv_signing_state_sup_agentitem, "非签约")
            }

            // When getItemStyle returns null, the status label is hidden instead of keeping text
            // from a recycled row.
            val des = item.condition.getItemStyle()
            if (null == des) {
                holder.setGone(R.id.tv_trade_status,true)
            } else {
                holder.setVisible(R.id.tv_trade_status,true)
                    .setText(R.id.tv_trade_status, des.des)
                    .setBackgroundResource(R.id.tv_trade_status, des.background)
            }
        }

        private fun bindSupName(helper: BaseViewHolder, item: VisitSupAgentItem) {
            val supName = item.s_name?: ""
            // Both a null and an empty s_name hide the supervisor label; the text is still set so
            // a recycled row never shows an old name.
            helper.setGone(R.id.tv_vsagent_supname,supName.isEmpty())
                .setText(R.id.tv_vsagent_supname,supName)
        }
    }
}
