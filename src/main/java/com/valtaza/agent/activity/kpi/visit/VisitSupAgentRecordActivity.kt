/*
 * Shows a paged list of one supervisor visit's steps and opens a detail screen for the step a
 * tapped row stands for. onCreate reads the intent extras into fields, wires the list,
 * pull-to-refresh and load-more, subscribes to the view model's record result, then asks for page
 * 1. loadData picks one of two view model requests by requestType, and the observer fills or
 * extends the list. The page field is shared: loadData sets it to the page being requested, the
 * observer replaces rows when it is 1 and appends otherwise, then overwrites it with the server's
 * next page for load-more to reuse.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentStepReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import network.NetworkUtils2
import app.overseer.PageType

class VisitSupAgentRecordActivity : BaseExtendActivity() {
    /**
     * Read from the _key_sid extra, 0 when absent; sent to every step screen and used in the paged
     * step request.
     */
    private var sid: Int = 0
    private lateinit var recordAdapter: VisitSupAgentRecordAdapter
    private var auditId: Int = 0
    /**
     * 0 selects the paged step request by sid; any other value loads records by auditId instead.
     */
    private var requestType: Int = 0
    private var lat: String? = null
    private var lng: String? = null
    private var visitAgentTypeFlag: Int = 0
    private val viewModel: VisitViewModel by viewModels()
    private var page: Int = 1
    private var pageSize: Int = PrefsCache.getPageSize()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vist_record)


        // Created before initView and loadData because both touch the adapter or its
        // loadMoreModule, and a lateinit read before assignment would throw.
        recordAdapter = VisitSupAgentRecordAdapter()
        //解析传递进来的参数
        parseIntentExtras()
        //设置列表视图
        initView()
        //数据绑定
        bindData()
        // Runs after bindData so the observer is already registered when the first result arrives.
        loadData(1)
    }


    private fun parseIntentExtras() {
        // With no extras the whole block is skipped, leaving ids at 0 and coordinates null; getInt
        // without a default also yields 0 for a missing key.
        intent.extras?.let {
            sid = it.getInt("_key_sid", 0)
            requestType = it.getInt("request_type", 0)
            auditId = it.getInt("audit_id")
            lat = it.getString("_lat")
            lng = it.getString("_lng")
            visitAgentTypeFlag = it.getInt("visit_agent_type_flag")
        }
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed only for layout params and attachToRoot is false, since the
        // adapter attaches the view itself.
        val view = layoutInflater.inflate(R.layout.item_empty_vew, findViewById<RecyclerView>(R.id.RV_V_List_view), false)
        val btnRetry = view.findViewById<Button>(R.id.btnRetry)
        // Retry restarts from the first page rather than the last requested one.
        btnRetry.clickWithTrigger {
            loadData(1)
        }
        return view
    }


    private fun bindData() {
        recordAdapter.setOnSupClickListener {
            // This local comes from the tapped row and shadows the field of the same name; the
            // field is only used for loading the list.
            val auditId = it.audit_id
            //拜访状态：1-陈列检查(巡店）;2-库存状况;      3-终端资料;    4-终端铺货照片;  5-O库检查; 6-上次消失时间
            when (it.step) {
                1 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_visit_record" to true,
                        "page_type" to PageType.Route.value,
                        "_key_sid" to sid
                    )
                    val intent = Intent(this@VisitSupAgentRecordActivity, OverseerCheckIActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                // Steps 2 and 4 differ from the others in also passing the coordinates received by
                // this screen.
                2 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_visit_record" to true,
                        "page_type" to PageType.Route.value,
                        "_key_sid" to sid
                    )
                    // Coordinates are added after bundleOf so a missing one leaves the key out
                    // instead of storing null.
                    lng?.let { v-> bundle.putString("_lng", v) }
                    lat?.let { v-> bundle.putString("_lat", v) }
                    val intent = Intent(this@VisitSupAgentRecordActivity, OverseerStoreSituationActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                3 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_sid" to sid,
                        "page_type" to PageType.Route.value,
                        "_key_visit_record" to true
                    )
                    // Step 3 opens a screen from this package; the other steps open overseer
                    // screens.
                    val intent = Intent(this@VisitSupAgentRecordActivity, VisitSupAgentInfoActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                4 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_visit_record" to true,
                        "page_type" to PageType.Route.value,
                        "_key_sid" to sid
                    )
                    lng?.let { v-> bundle.putString("_lng", v) }
                    lat?.let { v-> bundle.putString("_lat", v) }
                    val intent = Intent(this@VisitSupAgentRecordActivity, TerminalTakePhotoAssetActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                5 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_visit_record" to true,
                        "page_type" to PageType.Route.value,
                        "_key_sid" to sid
                    )
                    val intent = Intent(this@VisitSupAgentRecordActivity, OverseerCheckOActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                6 -> {
                    val bundle = bundleOf(
                        "audit_id" to auditId,
                        "_key_visit_record" to true,
                        "page_type" to PageType.Route.value,
                        "_key_sid" to sid
                    )
                    val intent = Intent(this@VisitSupAgentRecordActivity, OverseerLostActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                else -> {

                }
            }


        }

        // Called for each result of either request; the loading dialog is dismissed first in every
        // case.
        viewModel.getSupRecordResult().observe(this) {
            getLoading()?.dismissWithDelay()
            // A null result or null list keeps the rows already shown and marks load-more as
            // finished.
            if (it?.data?.list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                // Load-more is re-enabled here because the refresh listener turns it off while a
                // refresh runs.
                recordAdapter.loadMoreModule.isEnableLoadMore = true
                recordAdapter.loadMoreModule.loadMoreEnd()
                return@observe
            }


            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            recordAdapter.loadMoreModule.isEnableLoadMore = true
            it.data?.list?.let { list ->
                if (page == 1) {
                    recordAdapter.setList(list)
                } else {
                    recordAdapter.addData(list)
                }
                // The end check uses the literal 10: 7 rows calls loadMoreEnd, 10 rows calls
                // loadMoreComplete so another page can be requested.
                if (list.size < 10) {
                    recordAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    recordAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The server's next value becomes page, so the next load-more asks for it, e.g. after
            // page 1 with next 2, load-more calls loadData(2).
            it.data?.let { result -> page = result.next }
        }
    }

    private fun loadData(next: Int) {
        // Offline: stops both spinners, marks load-more failed so it can be retried, and swaps in
        // the empty view that has a retry button.
        if (!NetworkUtils2.isAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            recordAdapter.loadMoreModule.isEnableLoadMore = true
            recordAdapter.loadMoreModule.loadMoreFail()
            recordAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.nonetwork)
            return
        }
        // Restores the normal empty layout in case the offline view was set by an earlier call.
        recordAdapter.setEmptyView(R.layout.empty_visit_view)
        // Set before the request so the observer can tell a first page (replace) from a later one
        // (append).
        page = next
        getLoading()?.showWithDelay()
        if (requestType == 0) {
            // The step request carries sid and the requested page number.
            val record = VisitSupAgentStepReq(null, sid, next)
            this.viewModel.submitSupAgentStep(record)
        } else {
            // This request takes only auditId, so the requested page number is not sent.
            this.viewModel.loadSupRecord(auditId)
        }
    }

    private fun initTitleBar() {
        StringUtils.getString(R.string.no_plan_to_sign)
        findViewById<HeaderBar>(R.id.header_bar).setTitle(StringUtils.getString(R.string.visit_record_detail))
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger { finish() }
        initTitleBar()
        val rvList = findViewById<RecyclerView>(R.id.RV_V_List_view)
        // 设置Adapter
        rvList.adapter = recordAdapter
        // Pull-to-refresh always reloads page 1, with load-more off until the result or the
        // offline branch turns it back on.
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener {
            recordAdapter.loadMoreModule.isEnableLoadMore = false
            loadData(1)
        }

        recordAdapter.loadMoreModule.setOnLoadMoreListener {
            // page holds the next page number the observer stored from the last result.
            loadData(page)
        }
    }
}
