/*
 * Shows a paged list of sales visit records, each with a nested list of its steps, and opens the
 * matching screen when a step is tapped. onCreate reads the intent extras, wires the views,
 * registers the observers and then requests page 1. loadRecords stores the requested page and asks
 * VisitViewModel for data. The observer on getVisitRecordEvent then replaces or extends the
 * adapter's list and saves the server's next page number. Pull-to-refresh reloads page 1,
 * load-more requests the saved page, and requestType decides whether records are fetched by
 * salesId with paging or by a single stepVisitId.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexIActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexOActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.PrefsCache
import network.NetworkUtils2

class DeliverSalesVisitStepRecordActivity : BaseExtendActivity() {
    private lateinit var adapter: VisitRecordAdapter
    private val viewModel by viewModels<VisitViewModel>()
    /**
     * loadRecords sets this to the requested index, and the observer then overwrites it with
     * data.next, so load-more always asks for the page the last response named.
     */
    private var page: Int = 1
    private var salesId: Int = 0
    private var latitude: String? = null
    private var longitude: String? = null
    private var configValue = PrefsCache.getPositionCode()
    private var stepVisitId: Int = 0
    /**
     * A value of 1 makes loadRecords query by salesId with paging, and any other value fetches by
     * stepVisitId; it also changes the flags sent to the step 3 screen.
     */
    private var requestType: Int = 0

    /**
     * Must run before loadRecords, because the request depends on these fields. Missing extras
     * leave the ids at 0 and the coordinates null.
     */
    fun readIntentExtras() {
        intent.extras?.let {
            salesId = it.getInt("_key_sid", 0)
            requestType = it.getInt("request_type", 0)
            stepVisitId = it.getInt("step_visit_id")
            latitude=it.getString("_lat")
            longitude=it.getString("_lng")
        }
    }

    /**
     * The view is inflated against the RecyclerView only for layout params (attachToRoot is
     * false), and its button retries from page 1.
     */
    private fun createEmptyView(): View {
        val v = layoutInflater.inflate(
            R.layout.ds_visit_record_empty,
            findViewById<RecyclerView>(R.id.RV_V_List_view),
            false
        )
        v.findViewById<Button>(R.id.mEmptyRefreshBtn).bindRxClick {
            loadRecords(1)
        }
        return v
    }

    private fun makeVisitPair(visit: Int, co: Int): Pair<Int, Int> {
        return Pair(visit, co)
    }

    private fun bindObservers() {
        // Steps 1, 3 and 4 open their screens with step_visit_id taken from the step's visit_id.
        // Step 2 forwards this activity's own extras plus a tab index, and any other step code
        // (such as 5 to 7) does nothing.
        adapter.setOnVisitClickListener { visitInfo ->
            val pair = makeVisitPair(visitInfo.visit_id, visitInfo.co_visit_id)
            when (visitInfo.step) {
                1 -> {
                    startActivity(Intent(this, JalraDexIActivity::class.java).apply {
                        this.putExtras(Bundle().apply {
                            this.putInt("step_visit_id", pair.first)
                            this.putBoolean("_key_visit_record", true)
                        })
                    })
                }

                2 -> {
                    startActivity(Intent(this, VisitOrderActivity::class.java).apply {
                        // If this activity was started without extras, the order screen receives
                        // no extras at all, not even tab_index and go_type.
                        val extras = this@DeliverSalesVisitStepRecordActivity.intent.extras?.apply {
                            this.putInt("tab_index", AppUtils2.identityState(visitInfo.status))
                            this.putInt("go_type", 1)
                        }
                        if (extras != null) {
                            this.putExtras(extras)
                        }
                    })
                }

                3 -> {
                    startActivity(Intent(this, JalraDexTakeSituationActivity::class.java).apply {
                        this.putExtras(Bundle().apply {
                            putInt("step_visit_id", pair.first)
                            // With requestType 0 the situation screen opens in situation mode
                            // rather than record mode; coordinates are passed on only when they
                            // were received.
                            if (requestType == 0) {
                                this.putBoolean("_key_visit_record", false)
                                this.putBoolean("_visit_situation", true)
                            } else this.putBoolean("_key_visit_record", true)
                            this.putInt("_key_sid", salesId)
                            if (longitude!=null) this.putString("_lng", longitude)
                            if (latitude!=null) this.putString("_lat", latitude)
                        })
                    })
                }

                4 -> {
                    startActivity(Intent(this, JalraDexOActivity::class.java).apply {
                        this.putExtras(Bundle().apply {
                            this.putInt("step_visit_id", pair.first)
                            this.putBoolean("_key_visit_record", true)
                        })
                    })
                }
            }
        }
        // Every response, whether empty or not, stops the refresh spinner and turns load-more back
        // on after the refresh handler disabled it.
        viewModel.getVisitRecordEvent().observe(this, Observer {
            loading?.dismissWithDelay()
            // A null response or list ends paging without touching the adapter or page, so the
            // rows shown stay as they were.
            it?.data?.list ?: run {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@Observer
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it?.data?.list?.let { list ->
                if (page == 1) adapter.setList(list) else adapter.addData(list)
                // 10 is the page size sent in loadRecords, so a shorter page is the last one; for
                // example, 7 items mark the end and 10 items allow another load.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            it?.data?.let { data ->
                page = data.next
            }
        })
    }

    /**
     * Offline, the method stops the spinner, marks load-more as failed, shows the retry view and a
     * toast, and sends no request, so page keeps its old value.
     */
    private fun loadRecords(pageIndex: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.toast_cannot_connect_to_internet)
            return
        }
        // Restores the plain empty layout in place of any retry view left by an earlier offline
        // attempt.
        adapter.setEmptyView(R.layout.layout_empty_list)
        // This is set before the response arrives, so the observer can tell a refresh from a
        // follow-up page.
        page = pageIndex
        loading?.showLoading()
        // Only the salesId request carries pageIndex and page size 10; the stepVisitId request
        // ignores the page, yet the observer still applies the 10-item end check.
        if (requestType == 1)
            viewModel.loadVisitRecord(
                VisitRecordReq(
                    salesId,
                    null,
                    pageIndex,
                    10
                )
            )
        else
            viewModel.loadVisitRecord(stepVisitId)
    }

    /**
     * Empty hook that initView calls before the list is wired.
     */
    fun initExtraViews() {}

    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }

        initExtraViews()

        findViewById<RecyclerView>(R.id.RV_V_List_view).adapter = adapter
        // Load-more is switched off while page 1 reloads so the two requests cannot overlap; the
        // observer switches it back on.
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener { s ->
            adapter.loadMoreModule.isEnableLoadMore = false
            loadRecords(1)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadRecords(page)
        }
    }

    /**
     * The adapter must exist before initView attaches it and the observers use it, and the extras
     * must be read before the first loadRecords.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kpi_activity_ds_visit_all_records)
        adapter = VisitRecordAdapter()
        readIntentExtras()
        initView()
        bindObservers()
        loadRecords(1)
    }

    /**
     * Binds one row per visit record. Each row gets its own step list, and a tap on a step is
     * turned into a VisitDataInfo and passed to the listener set by setOnVisitClickListener.
     */
    private class VisitRecordAdapter :
        BaseQuickAdapter<VisitRecordItem, BaseViewHolder>(R.layout.visit_record_item),
        LoadMoreModule {
        private var visitClickListener: ((VisitDataInfo) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: VisitRecordItem) {
            with(holder) {
                setText(R.id.all_visit_record_date, AppUtils2.formatDisplay(item.visit_date))
                setText(R.id.all_visit_dsm_name, AppUtils2.formatDisplay(item.name))
                // Status 3 shows an alert label in red, a null duration hides the time view, and
                // otherwise the minutes spent in the store are shown; for example, a duration of
                // 25 gives "在店: 25分钟".
                when {
                    item.status == 3 -> {
                        AppUtils2.setLeftDrawable(
                            AppCompatResources.getDrawable(context, R.drawable.icon_alert),
                            this@with,
                            R.id.all_visit_time
                        )
                        setText(R.id.all_visit_time, StringUtils.getString(R.string.cf6_txt_14))
                            .setTextColorRes(R.id.all_visit_time, com.valtaza.network.R.color.color_e3001b)
                    }

                    item.duration == null -> setGone(R.id.all_visit_time, true)

                    else -> {
                        setGone(R.id.all_visit_time, false)
                        AppUtils2.setLeftDrawable(
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.navi_icon_store_red_l
                            ),
                            this@with,
                            R.id.all_visit_time
                        )
                        setText(R.id.all_visit_time, "在店: ${item.duration ?: 0}分钟")
                            .setTextColorRes(R.id.all_visit_time, R.color.bole_corn_flower_blue)
                    }
                }
                val srlList = getView<RecyclerView>(R.id.all_Rv_visit_steps)
                // A new step adapter is built on every bind, and a null step_list gives an empty
                // list.
                val visitStepAdapter = VisitStepAdapter(item.step_list.orEmpty()).let { adp ->
                    srlList.adapter = adp
                    adp
                }
                visitStepAdapter.setOnItemClickListener { adapter, view, position ->
                    with(adapter.data[position] as VisitStepListItem) {
                        // Combines the tapped step's visit_id and step with the record's
                        // co_visit_id; order id and status fall back to 0 when the step has no
                        // order.
                        visitClickListener?.invoke(
                            VisitDataInfo(
                                this.visit_id,
                                item.co_visit_id,
                                this.step,
                                this.order?.oid ?: 0,
                                this.order?.status ?: 0
                            )
                        )
                    }

                }
            }
        }

        fun setOnVisitClickListener(block: (VisitDataInfo) -> Unit) {
            visitClickListener = block
        }
    }

    /**
     * Lists a record's steps as a vertical timeline and takes its data once, at construction.
     */
    private class VisitStepAdapter(list: List<VisitStepListItem>) :
        BaseQuickAdapter<VisitStepListItem, BaseViewHolder>(R.layout.visit_step_item),
        LoadMoreModule {
        init {
            setList(list)
        }

        override fun convert(holder: BaseViewHolder, item: VisitStepListItem) {
            with(holder) {
                // The first step hides the top connector and the last step hides the bottom one,
                // so a single step hides both.
                if (adapterPosition == 0) setGone(R.id.card_top, true)
                else setGone(R.id.card_top, false)
                if (data.size - 1 == adapterPosition) setGone(R.id.card_bottom, true)
                else setGone(R.id.card_bottom, false)
                // Maps step codes 1 to 7 to their labels; any other code shows an empty name.
                val displayStr = when (item.step) {
                    1 -> StringUtils.getString(R.string.string_go_shop_sign)
                    2 -> StringUtils.getString(R.string.visit_order_tab)
                    3 -> StringUtils.getString(R.string.shop_love_take_photos)
                    4 -> StringUtils.getString(R.string.string_out_shop_sign)
                    5 -> StringUtils.getString(R.string.offline_expense_receipt)
                    6 -> StringUtils.getString(R.string.take_photo_of_asset)
                    7 -> StringUtils.getString(R.string.lost_visit_registration)
                    else -> ""
                }
                setText(R.id.all_visit_step_name, displayStr)
                setText(R.id.all_visit_created_time, AppUtils2.formatDisplay(item.create_time))

                // The bracketed order status appears only on step 2, and only when the order has a
                // status name.
                if (item.step == 2) {
                    if (item.order?.status_name == null) setGone(R.id.tv_visit_status_name, true)
                    else setGone(R.id.tv_visit_status_name, false).setText(
                        R.id.tv_visit_status_name,
                        "【${item.order?.status_name ?: ""}】"
                    )
                } else {
                    setGone(R.id.tv_visit_status_name, true)
                }

                // The icon is hidden only for step 2 when the cached position code is 7, 8, 81 or
                // 82, and the code is read again from PrefsCache on each bind.
                if (item.step == 2) {
                    val positionCode = PrefsCache.getPositionCode()
                    if ((positionCode != 7) && (positionCode != 8)
                        && (positionCode != 81) && (positionCode != 82)
                    ) {
                        setVisible(R.id.visit_img, true)
                    } else {
                        setVisible(R.id.visit_img, false)
                    }
                } else {
                    setVisible(R.id.visit_img, true)
                }
            }
        }
    }

    companion object
}
