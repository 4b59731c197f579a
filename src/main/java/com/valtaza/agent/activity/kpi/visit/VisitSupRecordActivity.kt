/*
 * Shows a supervision visit record list in which each record row holds its own nested list of
 * visit steps, and tapping a step opens the screen for that step. onCreate creates the adapter,
 * reads the extras, wires the views and the observer, then calls loadPage(1). loadPage either
 * requests a page of records by sid (requestType 0) or requests records by auditId. The observer
 * fills the adapter on page 1 or appends otherwise, then stores the server's next page number in
 * page. The load-more listener passes that number back to loadPage, so page is the state shared by
 * the request, the observer and paging.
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
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.SupDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import app.util.setLeftDrawable
import network.NetworkUtils2
import viewext.throttleClick
import app.overseer.PageType

/**
督导走访流程
 */
class VisitSupRecordActivity : BaseExtendActivity()  {
    /**
     * Created in onCreate before initView, bindData and loadPage, which all dereference it;
     * changing that order throws an uninitialized lateinit error.
     */
    private lateinit var adapter: VisitSupRecordAdapter
    private val viewModel by viewModels<VisitViewModel>()
    //上一个活动传递的值
    private var sid = 0


    //列表接口参数
    private var page = 1
    //为0时分页请求列表，否则按auditId请求
    private var requestType = 0
    //按auditId请求时使用的审核id
    private var auditId = 0
    /**
     * Read from the extras and forwarded only to the step 2 and step 4 screens.
     */
    private var lat: String? = null
    private var lng: String? = null
    private val savedMode = PrefsCache.getSavedInt()


    /**
     * Keys missing from the extras fall back to 0 for the ints and null for lat and lng; with no
     * extras at all, every field keeps its initial value.
     */
    private fun readExtras() {
        val b = intent.extras
        if (b != null) {
            sid = b.getInt("_key_sid", 0)
            requestType = b.getInt("request_type", 0)
            auditId = b.getInt("audit_id")
            lat = b.getString("_lat")
            lng = b.getString("_lng")
        }
    }


    // 如果没有网络，展示此view
    private fun createEmptyView(): View {
        // The RecyclerView is passed only for layout params, with attachToRoot false, because the
        // adapter attaches this view itself as its empty view.
        val root = layoutInflater.inflate(
            R.layout.vwh_visit_record_error,
            findViewById(R.id.RV_V_List_view),
            false
        )
        // Retrying goes through loadPage, so connectivity is checked again and the same view comes
        // back if still offline.
        root.findViewById<Button>(R.id.vwe_error_retry_btn).throttleClick {
            loadPage(1)
        }

        return root
    }

    private fun bindData() {
        // Maps step numbers 1 to 6 to their screens; any other step value does nothing. Every
        // branch passes the tapped step's audit_id, the list's sid, the visit-record flag and the
        // Terminal page type.
        adapter.setStepClickListener {
            val auditId=it.audit_id
            when (it.step) {
                1->{
                    startActivity(Intent(this, OverseerCheckIActivity::class.java).putExtras(Bundle().apply {
                        putInt("audit_id",auditId)
                        putBoolean("_key_visit_record",true)
                        putInt("page_type",PageType.Terminal.value)
                        putInt("_key_sid",sid)
                    }))
                }
                2->{
                    startActivity(Intent(this, TerminalStoreSituationActivity::class.java).putExtras(Bundle().apply {
                        putInt("audit_id",auditId)
                        putBoolean("_key_visit_record",true)
                        putInt("page_type",PageType.Terminal.value)
                        putInt("_key_sid",sid)
                        // The location keys are added only when they were received, so otherwise
                        // the target gets no _lng or _lat key at all.
                        if (lng != null) putString("_lng",lng)
                        if (lat != null) putString("_lat",lat)
                    }))
                }
                3->{
                    startActivity(Intent(this, TerminalVerificationContentActivity::class.java).putExtras(Bundle().apply {
                        putInt("audit_id",auditId)
                        putInt("_key_sid",sid)
                        putBoolean("_key_visit_record",true)
                        putInt("page_type",PageType.Terminal.value)
                    }))
                }
                4->{
                    startActivity(Intent(this, TerminalTakePhotoAssetActivity::class.java).putExtras(Bundle().apply {
                        putInt("audit_id",auditId)
                        putBoolean("_key_visit_record",true)
                        putInt("_key_sid",sid)
                        putInt("page_type",PageType.Terminal.value)
                        if (lng != null) putString("_lng",lng)
                        if (lat != null) putString("_lat",lat)
                    }))
                }
                5->{
                    startActivity(Intent(this, OverseerCheckOActivity::class.java).putExtras(Bundle().apply {
                        putInt("audit_id",auditId)
                        putInt("_key_sid",sid)
                        putBoolean("_key_visit_record",true)
                        putInt("page_type",PageType.Terminal.value)
                    }))
                }
                6->{
                    startActivity(Intent(this, OverseerLostActivity::class.java).putExtras(Bundle().apply {
                        putInt("_key_sid",sid)
                        putInt("audit_id",auditId)
                        putBoolean("_key_visit_record",true)
                        putInt("page_type",PageType.Terminal.value)
                    }))
                }
            }
        }

        viewModel.getSupRecordResult().observe(this) {

            loading?.dismissWithDelay()
            // On the first page with a null or empty list, the loading view set by loadPage is
            // removed rather than replaced.
            if (page == 1 && it?.data?.list.isNullOrEmpty()) adapter.removeEmptyView()
            // A null list ends paging: refresh stops, load-more is re-enabled after a
            // pull-to-refresh disabled it, then it is marked as finished.
            if (it?.data?.list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it.data?.list?.let { list ->
                if (page == 1) adapter.setList(list) else adapter.addData(list)
                // The threshold matches the page size of 10 sent in loadPage. For example, 7 rows
                // mark the end, while exactly 10 rows allow another load-more request.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The server supplies the next page number, which the load-more listener in initView
            // passes to loadPage.
            it.data?.let { data -> page = data.next }
        }
    }

    private fun loadPage(p: Int) {
        // When offline, page is left unchanged, the pending load-more is marked failed and the
        // retry view replaces the list's empty state.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.visit_record_error)
            return
        }
        // Shows the loading layout as the empty view until the observer receives a result.
        adapter.setEmptyView(R.layout.vwh_visit_record_loading)
        page = p
        loading?.showWithDelay()
        // page is set from p in both branches, but only the sid request sends it; the auditId
        // request sends only the audit id.
        if (requestType == 0) {
            viewModel.fetchVisitRecord(VisitRecordReq(sid, null, p, 10))
        }else{
            viewModel.fetchSupRecord(auditId)
        }


    }

    private fun setHeaderTitle(){
        findViewById<HeaderBar>(R.id.header_bar).setTitle(StringUtils.getString(R.string.string_supervision_visit_record))
    }

    //  初始化UI
    private fun initView() {
        // The custom back area closes the screen.
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
        setHeaderTitle()
        val rv = findViewById<RecyclerView>(R.id.RV_V_List_view)
        rv.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
            .setOnRefreshListener {
                // Load-more is switched off during a pull-to-refresh so a page request cannot
                // overlap the refresh; the observer switches it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                loadPage(1)
            }

        // Uses the page value stored by the observer, not a local increment.
        adapter.loadMoreModule.setOnLoadMoreListener{loadPage(page)}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_visit_sup_record_list)
        adapter = VisitSupRecordAdapter()
        readExtras()

        initView()
        bindData()
        loadPage(1)
    }



    /**
     * Binds one record's steps as a vertical timeline; the list is set once in init, because each
     * parent row bind creates a new instance.
     */
    class VisitSupStepAdapter(data: List<VisitSupStepListItem>?) :
        BaseQuickAdapter<VisitSupStepListItem, BaseViewHolder>(R.layout.vwh_visit_sup_record_child_list),
        LoadMoreModule {

            init {
                setList(data)
            }
        override fun convert(holder: BaseViewHolder, item: VisitSupStepListItem) {
            // The visibility of both views is set on every bind because holders are recycled. The
            // first row hides view_1, the last row hides view_2, and a single step hides both.
            if (holder.adapterPosition==0) {
                holder.setGone(R.id.view_1,true)
            }else{
                holder.setGone(R.id.view_1,false)
            }
            if (data.size-1==holder.adapterPosition) {
                holder.setGone(R.id.view_2,true)
            }else{
                holder.setGone(R.id.view_2,false)
            }
            // Step numbers use the same 1 to 6 mapping as the click handling in bindData; unknown
            // steps get an empty label.
            holder.setText(R.id.record_name_tv,when(item.step){
                1->StringUtils.getString(R.string.string_go_shop_sign_sup)
                2->StringUtils.getString(R.string.shop_love_take_photos)
                3->StringUtils.getString(R.string.shop_sup_check_info)
                4->StringUtils.getString(R.string.take_photo_of_asset)
                5->StringUtils.getString(R.string.string_out_shop_sign_sup)
                6->StringUtils.getString(R.string.lost_visit_registration)
                else ->""
            }).setText(R.id.record_time_tv,item.create_time?:"")
            // Step rows never show the address view and always show the time row.
            holder.setGone(R.id.location_address_tv,true)
            holder.setVisible(R.id.ll_time,true)
        }

    }

    /**
     * 列表适配器
     */
    class VisitSupRecordAdapter :
        BaseQuickAdapter<VisitSupRecordItem, BaseViewHolder>(R.layout.vwh_visit_sup_record_list),
        LoadMoreModule {



        /**
         * Stays null until bindData sets it; step taps before that are ignored.
         */
        private var stepClickListener: ((info: SupDataInfo) -> Unit)? = null

        fun setStepClickListener(block: (info: SupDataInfo) -> Unit) {
            stepClickListener=block

        }

        override fun convert(holder: BaseViewHolder, item: VisitSupRecordItem) {
            holder.setText(R.id.record_date_tv, item.audit_date ?: "")
                .setText(R.id.record_module_tv, item.name?:"")

            // Status 3 shows an upload-failure label in red with the ic_diff icon and skips the
            // duration. Otherwise a null duration hides the label, and a duration of 15 shows "在店:
            // 15分钟" in grey with ic_right.
            if (item.status==3) {
                holder.setGone(R.id.record_stay_time_tv,false)
                setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_diff), holder, R.id.record_stay_time_tv)
                holder.setText(R.id.record_stay_time_tv, StringUtils.getString(R.string.upload_fail))
                    .setTextColorRes(R.id.record_stay_time_tv,com.valtaza.network.R.color.color_e3001b)
            }else{
                if (item.duration==null) {
                    holder.setGone(R.id.record_stay_time_tv,true)
                }else{
                    holder.setGone(R.id.record_stay_time_tv,false)
                    setLeftDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_right), holder, R.id.record_stay_time_tv)
                    holder.setText(R.id.record_stay_time_tv, "在店: ${item.duration?:0}分钟")
                        .setTextColorRes(R.id.record_stay_time_tv,R.color.color_4c4c4c)
                }

            }

            // Each bind attaches a new step adapter to the nested list. A tap builds a SupDataInfo
            // from that step's audit_id and step number and passes it to the activity's listener.
            val stepRv=holder.getView<RecyclerView>(R.id.rv_step)
            val stepAdapter=VisitSupStepAdapter(item.step_list)
            stepRv.adapter=stepAdapter
            stepAdapter.setOnItemClickListener { adapter, _, i ->
                val data=adapter.data[i] as VisitSupStepListItem
                stepClickListener?.invoke(SupDataInfo(data.audit_id,data.step))
            }




        }
    }
}
