/*
 * Shows a list of visited shops for the report request passed in under the "_parameter" extra.
 * onCreate reads that request, wires the views, registers the LiveData observer and then calls
 * loadPage(1). loadPage asks VisitViewModel for the records, and the observer puts the returned
 * list into the adapter. Pull-to-refresh and the retry button on the offline view both call
 * loadPage(1) again. Tapping a row opens ReportSupStepRecordActivity with that row's shop id and
 * the same request.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import kotlinx.android.synthetic.main.activity_vsal_sup.*
import network.NetworkUtils2
import app.util.CommonUtils.nameWithId
import app.util.orDefault
import app.util.singleClick

class VisitSupShopManagerActivity : BaseExtendActivity() {

    /**
     * Every optional view in a row has its visibility set on each bind, so a recycled holder does
     * not keep the badge state of the item it showed before.
     */
    class VisitListAdapter : BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_sup_shop) {
        override fun convert(holder: BaseViewHolder, item: VisitListItem) {
            bindYName(holder, item)
            holder.setText(
                R.id.item_shop_time,
                StringUtils.getString(R.string.report_shop_enter_time, item.audit_time ?: "")
            )
            holder.setText(R.id.item_shop_address, item.address ?: "")

            // The cash badge is shown only when cash_status is exactly 1; 0, 2 or any other value
            // hides it.
            if (item.cash_status == 1) {
                holder.setGone(R.id.item_shop_cash, false)
            } else {
                holder.setGone(R.id.item_shop_cash, true)
            }
            bindGrade(holder, item.grade)
            // A pro_status of zero or below hides the badge; any positive value, for example 2,
            // shows it.
            if (item.pro_status <= 0) {
                holder.setGone(R.id.item_shop_prov, true)
            } else {
                holder.setGone(R.id.item_shop_prov, false)
            }
            bindChannel(holder, item.channel)
            holder.setText(
                R.id.item_shop_name,
                nameWithId(item.shop_id, item.name.orDefault())
            )
        }

        /**
         * Codes 1 to 5 each show a fixed label; 0 and any other code hide the view.
         */
        private fun bindChannel(holder: BaseViewHolder, channel: Int) {
            when (channel) {
                0 -> holder.setGone(R.id.item_shop_channel, true)
                1 -> holder.setGone(R.id.item_shop_channel, false).setText(R.id.item_shop_channel, "传统店铺")
                2 -> holder.setGone(R.id.item_shop_channel, false).setText(R.id.item_shop_channel, "现渠店铺")
                3 -> holder.setGone(R.id.item_shop_channel, false).setText(R.id.item_shop_channel, "通路店铺")
                4 -> holder.setGone(R.id.item_shop_channel, false).setText(R.id.item_shop_channel, "特渠店铺")
                5 -> holder.setGone(R.id.item_shop_channel, false).setText(R.id.item_shop_channel, "电子商务")
                else -> holder.setGone(R.id.item_shop_channel, true)
            }
        }

        /**
         * A grade of zero or below hides the level view; grades 1, 2 and 3 use the report_level_a,
         * report_level_b and report_level_c strings.
         */
        private fun bindGrade(holder: BaseViewHolder, grade: Int) {
            if (grade <= 0) {
                holder.setGone(R.id.item_shop_level, true)
            } else {
                holder.setGone(R.id.item_shop_level, false)
                when (grade) {
                    1 -> holder.setText(R.id.item_shop_level, StringUtils.getString(R.string.report_level_a))
                    2 -> holder.setText(R.id.item_shop_level, StringUtils.getString(R.string.report_level_b))
                    3 -> holder.setText(R.id.item_shop_level, StringUtils.getString(R.string.report_level_c))
                }
            }
        }

        private fun bindYName(helper: BaseViewHolder, item: VisitListItem) {
            // A null y_name becomes an empty string, so the view is hidden and its text is
            // cleared.
            val yName = item.y_name.orEmpty()
            helper.setGone(R.id.item_shop_y_name, yName.isEmpty())
                .setText(R.id.item_shop_y_name, yName)
        }
    }

    private lateinit var adapter: VisitListAdapter

    private val viewModel: VisitViewModel by viewModels()

    /**
     * This stays null when the intent has no "_parameter" extra; in that case loadPage sends no
     * request.
     */
    private var reportRequest: ReportLogRecordReq? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vsal_sup)
        // The adapter must exist before initView attaches it to the RecyclerView and before
        // loadPage sets its empty view.
        adapter = VisitListAdapter()
        readIntentParams()
        initView()
        // The observer is registered before the first load, so the first response reaches the
        // list.
        observeResults()
        loadPage(1)
    }

    private fun readIntentParams() {
        intent.extras?.let {
            reportRequest = it.getParcelable("_parameter")
        }
    }

    private fun initView() {
        mBackLayout.singleClick {
            finish()
        }
        RV_v_shop_list.adapter = adapter
        all_visit_srl.setOnRefreshListener {
            loadPage(1)
        }

        // The same request goes to the step screen, so it works with the same report parameters
        // together with the selected shop id.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as VisitListItem
            val shopId: Int = item.shop_id
            val intent = Intent(this, ReportSupStepRecordActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_key_sid", shopId)
            bundle.putParcelable("_parameter", reportRequest)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun loadPage(page: Int) {
        // This returns when the refresh layout is not in the current content view.
        if (all_visit_srl == null) return
        // Without a network, show the retry view instead of requesting
        if (!NetworkUtils2.isConnected()) {
            all_visit_srl?.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disconnected)
            return
        }
        // The loading layout stands in as the empty view until a response replaces the list.
        adapter.setEmptyView(R.layout.vw_common_loading)
        // The delayed loading dialog is shown only for loads not started by pull-to-refresh, so
        // the swipe indicator and the dialog never appear together.
        if (!all_visit_srl.isRefreshing) {
            loading?.showWithDelay()
        }
        reportRequest?.let {
            viewModel.getReportLogRecord(it)
        }
    }

    private fun observeResults() {
        viewModel.getCheckListLiveData().observe(this) {
            loading?.dismissWithDelay()
            // When the response or its list is null, the refresh stops and the current rows stay
            // as they are.
            it?.data?.list ?: run {
                all_visit_srl.finishRefresh()
                return@observe
            }
            all_visit_srl.finishRefresh()
            // setList replaces all adapter data with the new page; it does not append.
            it?.data?.list?.let { items ->
                adapter.setList(items)
            }
        }
    }

    private fun createEmptyView(): View {
        // With attachToRoot false, the view gets the RecyclerView's layout params, but the adapter
        // decides where it is placed.
        val view = layoutInflater.inflate(
            R.layout.vw_common_empty,
            RV_v_shop_list,
            false
        )
        view.findViewById<Button>(R.id.vw_empty_retry).singleClick {
            loadPage(1)
        }
        return view
    }
}
