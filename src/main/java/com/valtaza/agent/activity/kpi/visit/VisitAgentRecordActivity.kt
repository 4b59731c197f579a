/*
 * Shows a paged list of visit step records, either for one distributor or for one visit, and opens
 * the matching step screen when a record is tapped. onCreate reads the intent extras into fields,
 * wires the refresh and load-more listeners, registers the tap handler and the ViewModel observer,
 * then requests page 1. requestVisitRecords stores the requested page in pageNum and sends the
 * request. The observer fills or appends the adapter and then replaces pageNum with the response's
 * next value, which the load-more listener sends back on the following call. visitType is written
 * only by requestVisitRecords, and the tap handler reads it to pick the extras and titles each
 * step screen receives.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.MileMexInventoryActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.PrefsCache
import kotlinx.android.synthetic.main.all_visit_record.*
import network.NetworkUtils2

class VisitAgentRecordActivity : BaseExtendActivity() {

    /**
     * Distributor id from "_key_sid"; sent as b_uid when requestType is 1 and forwarded to steps
     * 2, 3, 4 and 6.
     */
    private var sid: Int = 0

    private lateinit var adapter: VisitAgentRecordAdapter

    /**
     * Visit id from the extras; sent as visit_id whenever requestType is not 1.
     */
    private var stepVisitId = 0

    private lateinit var model: VisitViewModel

    /**
     * A value of 1 queries records by distributor, and any other value queries by stepVisitId; it
     * also picks the header title.
     */
    private var requestType = 0

    /**
     * lat and lng are forwarded to steps 3 and 6 only when they are non-null.
     */
    private var lat: String? = null

    private var lng: String? = null

    private var visitAgentTypeFlag = 0

    /**
     * Stays null until an online request sets it, and stays null for record types 7, 8 and 81 to
     * 84 when requestType is not 1; a non-null value makes the tap handler send fixed titles or
     * "_key_type".
     */
    private var visitType: Int? = null

    private var pageNum = 1

    /**
     * Read once when the activity is constructed, so later changes in PrefsCache are not seen by
     * this instance.
     */
    private var recordType: Int = PrefsCache.getRecordTypeValue()

    companion object {}

    /**
     * Missing keys keep the field defaults, and getInt without a default yields 0.
     */
    private fun readIntentExtras() {
        intent.extras?.run {
            sid = getInt("_key_sid", 0)
            requestType = getInt("request_type", 0)
            stepVisitId = getInt("step_visit_id")
            lat = getString("_lat")
            lng = getString("_lng")
            visitAgentTypeFlag = getInt("visit_agent_type_flag")
        }
    }

    /**
     * Used only when the device is offline; its retry button reloads from page 1.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.empty_list,
            RV_V_List_view,
            false
        )
        val btn = view.findViewById<Button>(R.id.empty_list_retry_btn)
        btn.bindRxClick {
            requestVisitRecords(1)
        }
        return view
    }

    //是否需要传ID
    private fun filterVisitIds(visitId: Int, visitOfficeId: Int): Pair<Int, Int> {
        // This local shadows the field of the same name; the field is not changed.
        var stepVisitId = 0
        var stepVisitOfficeId = 0
        when (recordType) {
            0, 4 -> {
                stepVisitId = visitId
            }
            7, 8, 81, 82, 83, 84 -> {
                stepVisitId = visitId
                stepVisitOfficeId = visitOfficeId
            }
            else -> {}
        }
        return Pair(stepVisitId, stepVisitOfficeId)
    }

    private fun initObserver() {
        // Dispatches on item.step from 1 to 6; any other step does nothing.
        adapter.setOnVisitInfoClick { item ->
            val ids = filterVisitIds(item.visit_id, item.co_visit_id)
            when (item.step) {
                1 -> {
                    val intent = Intent(this@VisitAgentRecordActivity, VisitSignInActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("step_visit_id", ids.first)
                    bundle.putInt("step_visit_office_id", ids.second)
                    bundle.putBoolean("_key_visit_record", true) // 标识历史拜访记录
                    // With visitType set, the screen always gets from-type 3 and the plain title;
                    // otherwise isSpecialCondition(recordType) switches to from-type 4 and the
                    // alternate title.
                    if(visitType != null){
                        bundle.putInt("_visit_from_type", 3)
                        bundle.putString("_title", StringUtils.getString(R.string.visit_sign_in))
                    }else{
                        bundle.putInt("_visit_from_type", if(CommonUtils.isSpecialCondition(recordType)) 4 else 3)
                        bundle.putString("_title", if(CommonUtils.isSpecialCondition(recordType)) StringUtils.getString(R.string.visit_sign_in_two) else StringUtils.getString(R.string.visit_sign_in))
                    }
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                2 -> {
                    when (recordType) {
                        // The order step does not respond to taps for these record types.
                        7, 8, 81, 82, 83, 84 -> return@setOnVisitInfoClick
                    }
                    val intent = Intent(this@VisitAgentRecordActivity, VisitOrderActivity::class.java)
                    // Reuses this activity's own extras with tab_index, go_type and distributor_id
                    // added; if the activity was started without extras, the order screen opens
                    // with none.
                    val bundle = this@VisitAgentRecordActivity.intent.extras
                    bundle?.run {
                        putInt("tab_index", CommonUtils.identityState(item.status))
                        putInt("go_type", 1)
                        putInt("distributor_id", sid)
                        intent.putExtras(this)
                    }
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(this@VisitAgentRecordActivity, MileMexTakeSituationActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("step_visit_id", ids.first)
                    bundle.putInt("step_visit_office_id", ids.second)
                    bundle.putBoolean("_key_visit_record", true) // 标识历史拜访记录
                    bundle.putInt("_key_sid", sid)
                    if (lng != null)
                        bundle.putString("_lng", lng)
                    if (lat != null)
                        bundle.putString("_lat", lat)
                    LogUtils.d("initObserver: mType => $visitType")
                    // When visitType is set, the step gets "_key_type" 0 in place of a title.
                    if (visitType != null)
                        bundle.putInt("_key_type", 0)
                    else
                        bundle.putString("_title", StringUtils.getString(R.string.dealers_sign_in))
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                4 -> {
                    val intent = Intent(this@VisitAgentRecordActivity, MileMexInventoryActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("_key_sid", sid)
                    bundle.putInt("step_visit_id", ids.first)
                    bundle.putInt("step_visit_office_id", ids.second)
                    bundle.putBoolean("_key_visit_record", true) // 标识历史拜访记录
                    if (visitType != null)
                        bundle.putInt("_key_type", 0)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(this@VisitAgentRecordActivity, VisitSignExitActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("step_visit_id", ids.first)
                    bundle.putInt("step_visit_office_id", ids.second)
                    bundle.putBoolean("_key_visit_record", true) // 标识历史拜访记录
                    if(visitType != null){
                        bundle.putInt("_visit_from_type", 3)
                        bundle.putString("_title", StringUtils.getString(R.string.visit_sign_out))
                    }else{
                        bundle.putInt("_visit_from_type", if(CommonUtils.isSpecialCondition(recordType)) 4 else 3)
                        bundle.putString("_title", if(CommonUtils.isSpecialCondition(recordType)) StringUtils.getString(R.string.visit_sign_out_two) else StringUtils.getString(R.string.visit_sign_out))
                    }
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                6 -> {
                    val intent = Intent(this@VisitAgentRecordActivity, TakePhotoAssetDealerActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("step_visit_id", ids.first)
                    bundle.putInt("step_visit_office_id", ids.second)
                    bundle.putBoolean("_key_visit_record", true) // 标识历史拜访记录
                    bundle.putInt("_key_sid", sid)
                    if (lng != null)
                        bundle.putString("_lng", lng)
                    if (lat != null)
                        bundle.putString("_lat", lat)
                    LogUtils.d("initObserver: mType => $visitType")
                    if (visitType != null)
                        bundle.putInt("_key_type", 0)
                    else
                        bundle.putString("_title", StringUtils.getString(R.string.dealers_sign_in))
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        // The tap handler is registered before this so that every row tap is dispatched.
        model.getVisitRecordEvent().observe(this) {
            loading?.dismissWithDelay()

            // A null list ends the refresh and marks load-more as finished without touching the
            // adapter data or pageNum.
            if(it?.data?.list == null) {
                all_visit_record_srl.finishRefresh()
                // Load-more is switched back on because a pull-to-refresh turns it off.
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            all_visit_record_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            it.data?.list?.apply {
                // Page 1 replaces the list on the first load and on refresh, while later pages are
                // appended.
                if (pageNum == 1)
                    adapter.setList(this)
                else
                    adapter.addData(this)
                // A short page is taken to be the last one. For example, 7 items call loadMoreEnd,
                // and 10 items call loadMoreComplete so the next scroll asks for more.
                if (this.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else
                    adapter.loadMoreModule.loadMoreComplete()
            }
            it.data?.apply {
                // From here on, pageNum holds the page number returned by the server, not the one
                // that was requested.
                pageNum = next
            }
        }
    }

    private fun requestVisitRecords(next: Int) {
        // When offline, the code ends the refresh, marks load-more as failed, shows the retry view
        // and toasts. pageNum and visitType are left as they were.
        if (!NetworkUtils2.isConnected()) {
            all_visit_record_srl.finishRefresh()
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_not_connected)
            return
        }
        // Puts the normal empty view back in place of the retry view, if it was showing.
        adapter.setEmptyView(R.layout.layout_empty_view)
        pageNum = next
        loading?.showWithDelay()
        // The three leading fields start as null and are filled in below; the page number goes
        // last.
        val req = VisitAgentStepReq(
            null, null, null,next
        )
        // These are the same record types that filterVisitIds treats as passing both ids.
        if (recordType == 7 || recordType == 8 || recordType in 81..84) {
            if (requestType == 1) {
                req.b_uid = sid
                req.type = 0
                // Since req.type was just set to 0, visitType becomes 0 here; in the else branch
                // it keeps its earlier value.
                visitType = req.type
            } else
                req.visit_id = stepVisitId
        } else {
            // Record types outside the list always set visitType to 0, so their taps after a
            // successful request take the fixed-title branches.
            visitType = 0
            if(requestType == 1) {
                req.b_uid = sid
                req.type = 0
            } else
                req.visit_id = stepVisitId
        }
        model.loadAgentStep(req)
    }

    private fun updateTitle() {
        val stepTitle = StringUtils.getString(R.string.visit_status)

        // Only types other than 0 and 4 switch titles on requestType; types 0 and 4 always use the
        // customer-flow title.
        if (recordType != 0 && recordType != 4) {
            if (requestType == 0)
                header_bar.setTitle(
                    stepTitle + StringUtils.getString(R.string.visit_task_flow))
            else
                header_bar.setTitle(
                    stepTitle + StringUtils.getString(R.string.customer_visit_flow))
        } else {
            header_bar.setTitle(stepTitle + StringUtils.getString(R.string.customer_visit_flow))
        }

    }

    private fun initView() {
        mBackLayout.bindRxClick { finish() }
        updateTitle()
        RV_V_List_view.adapter = adapter
        // Load-more is turned off during a refresh so that a page request cannot overlap the
        // reload of page 1; the observer turns it back on.
        all_visit_record_srl.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            requestVisitRecords(1)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Sends the server's next page number, which the last response stored.
            requestVisitRecords(pageNum)
        }
    }

    /**
     * Order matters: model and adapter are lateinit and must be assigned before initView and
     * initObserver use them, and the extras must be read before updateTitle and the first request
     * read requestType, sid and stepVisitId.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_visit_record)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]
        adapter = VisitAgentRecordAdapter()
        readIntentExtras()
        initView()
        initObserver()
        requestVisitRecords(1)
    }
}
