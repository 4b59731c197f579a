/*
 * Shows a supervisor's visit-record list for one sid. It reads a request from the launching
 * intent, sends it through VisitViewModel, and fills VisitSupAgentRecordAdapter from the LiveData
 * result. loadPage starts each request and swaps in a loading view or a retry view. The observer
 * in setListener ends the refresh and the loading dialog. A tap on a row opens the screen matching
 * that row's step, and the intent's sid is both copied into the request and passed to every screen
 * opened.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.overseer.PageType
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import network.NetworkUtils2
import viewext.throttleClick

/**
 *上报日志-督导员
 */
class ReportSupAgentRecordActivity:BaseExtendActivity() {
    /**
     * Null when the intent has no "_parameter" extra; then loadPage sends no request and the list
     * keeps its loading view.
     */
    private var requestParams:ReportAgentRecordReq?=null
    private var sid=0
    private val viewModel by viewModels<VisitViewModel>()
    /**
     * Read by the result observer to choose between replacing the list (value 1) and appending to
     * it.
     */
    private var pageNo=1
    private var pageSize=PrefsCache.getPageSize()
    private lateinit var adapter:VisitSupAgentRecordAdapter
    /**
     * Together with longitude, added to the extras only for steps 2 and 4, and only when not null.
     */
    private var latitude:String?=null
    private var longitude:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vist_list_visit)
        adapter= VisitSupAgentRecordAdapter()
        // parseIntent must run before loadPage so the request already carries b_uid when it is
        // sent. The adapter is created first because initView and setListener both use it.
        parseIntent()
        initView()
        setListener()
        loadPage(pageNo)
    }

    private fun parseIntent() {
        this.intent.extras?.let {
            // getInt gives 0 when the extra is missing, so b_uid is then set to 0.
            sid=it.getInt("_key_sid")
            requestParams=it.getParcelable<ReportAgentRecordReq>("_parameter")
            requestParams?.b_uid=sid
        }

    }

    private fun emptyDataView(): View {
        // The RecyclerView is passed only so the inflated root gets matching layout params.
        // Passing false keeps it unattached, since the adapter places it itself.
        val emptyView = layoutInflater.inflate(R.layout.layout_btn_empty,
            findViewById<RecyclerView>(R.id.RV_V_List_view), false)
        emptyView.findViewById<Button>(R.id.mEmptyBtn).throttleClick {
            loadPage(1)
        }
        return emptyView
    }
    private fun setListener() {
        // Steps 1 to 6 each open a different screen, and any other step does nothing. Every branch
        // passes the row's audit_id, _key_visit_record as true, page_type Route and the sid.
        adapter.setOnSupClickListener { item ->
           val audit_id=item.audit_id
              when(item.step){
                  1->{
                      startActivity(Intent(this,OverseerCheckIActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putBoolean("_key_visit_record",true)
                              putInt("page_type",PageType.Route.value)
                              putInt("_key_sid",sid)
                          })
                      )
                  }
                  2->{
                      //门店情况
                      startActivity(Intent(this,OverseerStoreSituationActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putBoolean("_key_visit_record",true)
                              putInt("page_type",PageType.Route.value)
                              putInt("_key_sid",sid)
                              // The coordinate keys are left out entirely, rather than put as
                              // null, when no value is known.
                              longitude?.let {
                                  putString("_lng", it)
                              }
                              latitude?.let {
                                  putString("_lat", it)
                              }
                          })
                      )
                  }
                  3->{
                      //代理商资料
                      startActivity(Intent(this,VisitSupAgentInfoActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putInt("_key_sid",sid)
                              putInt("page_type", PageType.Route.value)
                              putBoolean("_key_visit_record",true)
                          })
                      )
                  }
                  4->{
                      //资产核查
                      startActivity(Intent(this,TerminalTakePhotoAssetActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putBoolean("_key_visit_record",true)
                              putInt("page_type",PageType.Route.value)
                              putInt("_key_sid",sid)
                              longitude?.let {
                                  putString("_lng", it)
                              }
                              latitude?.let {
                                  putString("_lat", it)
                              }
                          })
                      )
                  }

                  5->{
                      startActivity(Intent(this,OverseerCheckOActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putBoolean("_key_visit_record",true)
                              putInt("page_type",PageType.Route.value)
                              putInt("_key_sid",sid)
                          })
                      )
                  }

                  6->{
                      startActivity(Intent(this,OverseerLostActivity::class.java)
                          .putExtras(Bundle().apply {
                              putInt("audit_id",audit_id)
                              putBoolean("_key_visit_record",true)
                              putInt("page_type",PageType.Route.value)
                              putInt("_key_sid",sid)
                          })
                      )
                  }
              }

        }
        viewModel.getSupRecordResult().observe(this) {
            loading?.dismissWithDelay()
            // A reply without a list ends the refresh and marks load-more finished without
            // touching the adapter, so the rows already shown stay in place.
            it?.data?.list ?: run {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                // Re-enabled here because the refresh listener switches load-more off while a
                // pull-to-refresh runs.
                adapter.loadMoreModule.isEnableLoadMore=true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore=true
            // With pageNo 1 the rows replace the list, and any other value appends them.
            // loadMoreEnd follows in both cases, so the footer reports that there is no further
            // page.
            it?.data?.list?.let {list->
                if (pageNo == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                adapter.loadMoreModule.loadMoreEnd()
            }

        }

    }


    private fun loadPage(pageNo: Int) {
        // When offline, the spinner stops and the retry view appears at once, and no request is
        // made.
        if (!NetworkUtils2.isAvailable()){
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.setEmptyView(emptyDataView())
            ToastUtils.showLong(R.string.network_unavailable)
            return
        }
        // This loading layout serves as the empty view for as long as the adapter holds no rows.
        adapter.setEmptyView(R.layout.layout_loading_view)
        requestParams?.let {
            loading?.showWithDelay()
            viewModel.submitLogReport(it)
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick{
            finish()
        }
        val title=StringUtils.getString(R.string.all_wf_wait_visit_record)
        findViewById<HeaderBar>(R.id.header_bar).setTitle(title)
        val recyclerView=findViewById<RecyclerView>(R.id.RV_V_List_view)
        recyclerView.adapter=adapter
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener{
            // Load-more is switched off so it cannot fire during the refresh; the result observer
            // turns it back on.
            adapter.loadMoreModule.isEnableLoadMore=false
            this.loadPage(1)
        }


    }

}
