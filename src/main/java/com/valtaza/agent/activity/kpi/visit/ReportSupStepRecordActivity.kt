/*
 * Shows a shop's supervisor visit records as a paged list and opens the screen for any recorded
 * step the user taps. Arguments from the intent give the shop id and a prebuilt request, and
 * loadPage submits that request through VisitViewModel. The observer on the record result fills
 * the outer adapter and updates page and the load-more state. Each record row holds a nested
 * VisitSupStepAdapter, and taps on its steps reach the activity as SupDataInfo. The activity then
 * routes by step number to one of six screens.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.overseer.PageType
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SupDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.agent.view.HeaderBar
import network.NetworkUtils2

/**
 * onCreate runs in a set order: the adapter must exist before initView binds it and
 * observeViewModel sets its listener, and readArguments must fill the request before the first
 * loadPage submits it.
 */
class ReportSupStepRecordActivity : BaseExtendActivity() {
    private val viewModel by viewModels<VisitViewModel>()

    /**
     * Request sent for every page load; it stays null if the intent carried no "_parameter" extra,
     * and then loadPage sends nothing.
     */
    private var logRecordReq: ReportLogRecordReq? = null
    /**
     * Shop id from "_key_sid", 0 when absent; it is copied into the request and passed to every
     * step screen.
     */
    private var shopId = 0

    /**
     * Passed as "_lng"/"_lat" to the step 2 and step 4 screens only when non-null; otherwise those
     * extras are left out.
     */
    private var longitude: String? = null
    private var latitude: String? = null

    /**
     * Current page, starting at 1; loadPage sets it, and each response replaces it with the
     * server's next value when one is given.
     */
    private var page = 1

    /**
     * Outer list adapter; lateinit, so it must be assigned before initView or observeViewModel
     * touch it.
     */
    private lateinit var adapter: VisitSupRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_record)

        // Created first because the methods called below all use it.
        adapter = VisitSupRecordAdapter()

        readArguments()

        initView()

        observeViewModel()

        // First load always asks for page 1, so the observer replaces the list instead of
        // appending.
        loadPage(1)
    }

    private fun readArguments() {
        intent.extras?.apply {
            // The shop id is read before the request so the line below can stamp it into the
            // request.
            shopId = getInt("_key_sid", 0)
            logRecordReq = getParcelable("_parameter")
            // Overwrites any shop_id already in the passed request with the one from "_key_sid",
            // even when that is the default 0.
            logRecordReq?.shop_id = shopId
        }
    }

    /**
     * Builds a fresh retry view each time it is needed; the RecyclerView is passed only for layout
     * params, and attachToRoot is false so the adapter can own the view.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(
                R.layout.v_empty_one,
                findViewById(R.id.RV_V_List_view),
                false
            )
        // Retry always restarts from page 1.
        emptyView.findViewById<Button>(R.id.btn_recheckout).bindClick {
            loadPage(1)
        }
        return emptyView
    }

    /**
     * Wires two flows: step taps from the nested adapters to target screens, and record results
     * from the view model into the list.
     */
    private fun observeViewModel() {
        // Each target screen gets the step's audit_id, the shop id, a true "_key_visit_record"
        // flag and the Terminal page type; steps 2 and 4 also get coordinates. For example, a tap
        // on a step with step 4 and audit_id 12 opens TerminalTakePhotoAssetActivity with audit_id
        // 12.
        adapter.setItemClickListener {
            val auditId = it.audit_id

            // Step values outside 1 to 6 match no branch, so the tap does nothing.
            when (it.step) {
                1 -> {
                    startActivity(
                        Intent(this, OverseerCheckIActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("audit_id", auditId)
                                putBoolean("_key_visit_record", true)
                                putInt("page_type", PageType.Terminal.value)
                                putInt("_key_sid", shopId)
                            }
                        )
                    )
                }
                2 -> {
                    startActivity(
                        Intent(this, TerminalStoreSituationActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("audit_id", auditId)
                                putBoolean("_key_visit_record", true)
                                putInt("page_type", PageType.Terminal.value)
                                putInt("_key_sid", shopId)
                                // Each key is added only when its value is non-null, so the target
                                // sees an absent key rather than a null string.
                                longitude?.let { putString("_lng", longitude) }
                                latitude?.let { putString("_lat", latitude) }
                            }
                        )
                    )
                }
                3 -> {
                    startActivity(
                        Intent(this, TerminalVerificationContentActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("audit_id", auditId)
                                putInt("_key_sid", shopId)
                                putBoolean("_key_visit_record", true)
                                putInt("page_type", PageType.Terminal.value)
                            }
                        )
                    )
                }
                4 -> {
                    startActivity(
                        Intent(this, TerminalTakePhotoAssetActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("audit_id", auditId)
                                putBoolean("_key_visit_record", true)
                                putInt("_key_sid", shopId)
                                putInt("page_type", PageType.Terminal.value)
                                longitude?.let { putString("_lng", longitude) }
                                latitude?.let { putString("_lat", latitude) }
                            }
                        )
                    )
                }
                5 -> {
                    startActivity(
                        Intent(this, OverseerCheckOActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("audit_id", auditId)
                                putInt("_key_sid", shopId)
                                putBoolean("_key_visit_record", true)
                                putInt("page_type", PageType.Terminal.value)
                            }
                        )
                    )
                }
                6 -> {
                    startActivity(
                        Intent(this, OverseerLostActivity::class.java).putExtras(
                            Bundle().apply {
                                putInt("_key_sid", shopId)
                                putInt("audit_id", auditId)
                                putBoolean("_key_visit_record", true)
                                putInt("page_type", PageType.Terminal.value)
                            }
                        )
                    )
                }
            }
        }

        // Every result ends the loading dialog and pull-to-refresh, and turns load-more back on
        // after a refresh turned it off.
        viewModel.getSupRecordResult().observe(this) {
            loading?.dismissWithDelay()
            // The retry view replaces the loading placeholder, so an empty result shows the retry
            // button.
            adapter.setEmptyView(createEmptyView())
            val info = it?.data?.list
            // A response with no list is treated as the end of the data.
            if (info == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // Page 1 replaces the rows and later pages append. A page of fewer than 10 rows
                // marks the end; for example 7 rows calls loadMoreEnd, while 10 rows leaves
                // load-more open.
                it?.data?.list?.let { list ->
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // When the response has no next, page keeps the value set by loadPage.
                it?.data?.next?.let { next ->
                    page = next
                }
            }
        }
    }

    /**
     * 加载指定页的数据
     */
    private fun loadPage(next: Int) {
        // With no network nothing is sent, and the refresh is stopped so the pull-to-refresh
        // spinner does not hang.
        if (NetworkUtils2.isConnected()) {
            // Shows a loading placeholder while the request is in flight; the observer swaps it
            // for the retry view.
            adapter.setEmptyView(R.layout.v_loading_empty_one)
            // page is set before the request so the observer can tell a first page (replace) from
            // a later one (append).
            page = next
            loading?.showWithDelay()
            // The result arrives through getSupRecordResult, observed in observeViewModel.
            logRecordReq?.let { viewModel.submitLogRecord(it) }
        } else {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_not_work)
        }
    }

    private fun initHeaderTitle() {
        findViewById<HeaderBar>(R.id.header_bar).apply {
            setTitle(StringUtils.getString(R.string.visit_sup_record))
        }
    }

    /**
     * The back area finishes the activity; the RecyclerView gets the outer adapter, and
     * pull-to-refresh reloads from page 1.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindClick { finish() }
        initHeaderTitle()
        findViewById<RecyclerView>(R.id.RV_V_List_view).apply {
            adapter = this@ReportSupStepRecordActivity.adapter
        }

        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).apply {
            setOnRefreshListener {
                // Load-more is off during a refresh so it cannot run at the same time; the result
                // observer turns it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                loadPage(1)
            }
        }
    }

    /**
     * Binds one record row: date, name, a status or duration label, and a nested list of the
     * record's steps.
     */
    class VisitSupRecordAdapter :
        BaseQuickAdapter<VisitSupRecordItem, BaseViewHolder>(R.layout.item_sup_visit_record),
        LoadMoreModule {
        /**
         * Set by the activity, then called with the audit id and step of any tapped step in any
         * row.
         */
        private var onItemClickListener: ((SupDataInfo) -> Unit)? = null

        fun setItemClickListener(block: (SupDataInfo) -> Unit) {
            onItemClickListener = block
        }

        /**
         * Status 3 shows the red missed label. Otherwise a null duration hides the label, and a
         * set duration shows the visited icon and the time in store; for example, duration 25
         * shows "在店: 25分钟".
         */
        override fun convert(holder: BaseViewHolder, item: VisitSupRecordItem) {
            holder.setText(R.id.item_tv_audit_date, item.audit_date ?: "")
                .setText(R.id.item_tv_audit_name, item.name ?: "")

            //是否漏访
            if (item.status == 3) {
                holder.setGone(R.id.item_tv_audit_time, false)
                CommonUtils.setLeftDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.mipmap.icon_audit_status_missed
                    ), holder, R.id.item_tv_audit_time
                )
                holder.setText(R.id.item_tv_audit_time, StringUtils.getString(R.string.missed))
                    .setTextColorRes(R.id.item_tv_audit_time, com.valtaza.network.R.color.color_e3001b)
            } else {
                if (item.duration == null) {
                    holder.setGone(R.id.item_tv_audit_time, true)
                } else {
                    holder.setGone(R.id.item_tv_audit_time, false)
                    CommonUtils.setLeftDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.mipmap.icon_audit_status_visited
                        ), holder, R.id.item_tv_audit_time
                    )
                    holder.setText(R.id.item_tv_audit_time, "在店: ${item.duration ?: 0}分钟")
                        .setTextColorRes(
                            R.id.item_tv_audit_time,
                            R.color.color_333333
                        )
                }
            }

            val recyclerView = holder.getView<RecyclerView>(R.id.item_rv_visit_new_allowance_item)

            // A new step adapter is made on every bind, so a recycled row never keeps the steps of
            // its previous record.
            val visitRecordItemListAdapter = VisitSupStepAdapter(item.step_list)

            recyclerView.adapter = visitRecordItemListAdapter

            visitRecordItemListAdapter.setOnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as VisitSupStepListItem
                // The audit id comes from the step item, not from the record row.
                onItemClickListener?.let { it(SupDataInfo(data.audit_id, data.step)) }
            }
        }
    }

    /**
     * Draws one record's steps as a vertical timeline with connector lines above and below each
     * step.
     */
    class VisitSupStepAdapter(list: List<VisitSupStepListItem>?) : BaseQuickAdapter<VisitSupStepListItem, BaseViewHolder>(R.layout.item_visit_sup_step),
        LoadMoreModule {

        /**
         * The list given to the constructor is loaded right away; a null list leaves the adapter
         * empty.
         */
        init {
            setList(list)
        }

        override fun convert(holder: BaseViewHolder, item: VisitSupStepListItem) {
            // Hides the upper connector on the first step and the lower one on the last. With 3
            // steps, position 0 hides line1, position 2 hides line2 and position 1 shows both; a
            // single step hides both.
            if (holder.adapterPosition == 0) {
                holder.setGone(R.id.line1, true)
            } else {
                holder.setGone(R.id.line1, false)
            }
            if (data.size - 1 == holder.adapterPosition) {
                holder.setGone(R.id.line2, true)
            } else {
                holder.setGone(R.id.line2, false)
            }
            // Step numbers 1 to 6 map to the same screens the activity opens; any other value
            // shows an empty name.
            val stepName = when(item.step) {
                1 -> { StringUtils.getString(R.string.string_go_shop_sign_sup) }
                2 -> { StringUtils.getString(R.string.shop_love_take_photos) }
                3 -> { StringUtils.getString(R.string.shop_sup_check_info) }
                4 -> { StringUtils.getString(R.string.take_photo_of_asset) }
                5 -> { StringUtils.getString(R.string.string_out_shop_sign_sup) }
                6 -> { StringUtils.getString(R.string.lost_visit_registration) }
                else -> {""}
            }
            holder.setText(R.id.tv_step_name, stepName)
                .setText(R.id.tv_step_time, item.create_time ?: "")
            // The step icon is always hidden and the number index always shown.
            holder.setGone(R.id.iv_step_icon, true)

            holder.setVisible(R.id.tv_number_index,true)
        }

    }
}
