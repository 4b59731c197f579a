/*
 * Shows a paged list of visit records that can be filtered by a search keyword and an optional
 * date range, and opens a step-record screen for a tapped record. onCreate builds the adapter,
 * reads the extras, wires the views and then starts observing the view model's list LiveData.
 * Every request goes through loadVisitList, which sends a limit-10 request through the view model.
 * observeVisitList handles each result, replacing or appending rows depending on pageIndex and
 * storing the server's next page. The filter fields keyword, startDate and endDate are shared
 * state that each page-1 load reads.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.text.watcher.SimpleTextWatcher
import app.util.AppUtils2
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import kotlinx.android.synthetic.main.activity_deliver_sales_visit_records.*
import network.NetworkUtils2

class DeliverSalesVisitShopRecordActivity : BaseExtendActivity() {

    /**
     * Set from the "_uid" extra in readIntentArgs, and stays 0 when the activity starts without
     * extras.
     */
    private var userId: Int = 0

    /**
     * Holds the page the last load asked for. The observer treats 1 as "replace the list", and
     * afterwards overwrites it with the response's next value for the following load-more.
     */
    private var pageIndex: Int = 1
    var keyword: String = ""
    val viewModel by viewModels<VisitViewModel>()
    private lateinit var adapter: VisitListAdapter
    private var latitude: String? = null
    private var longitude: String? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Days picked in the date dialog. They are handed back to the dialog so reopening it shows the
     * earlier selection, and the list is emptied when the dialog returns no days.
     */
    private var selectedDates = ArrayList<Calendar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_sales_visit_records)
        // Must exist before initView, which binds it to the RecyclerView and registers its
        // listeners.
        adapter = VisitListAdapter()
        readIntentArgs()
        initView()
        observeVisitList()
    }

    private fun clearSearch() {
        search_Edt.text.clear()
        keyword = ""
        iv_search_delete.visibility = View.GONE
    }

    private fun clearDateFilter() {
        search_time.text = ""
        startDate = null
        endDate = null
    }

    private fun readIntentArgs() {
        intent.extras?.let {
            userId = it.getInt("_uid")
        }
    }

    /**
     * Builds the network-error placeholder, whose reload button requests page 1 again.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.base_list_status_network_error, RV_v_shop_list, false
        )
        emptyView.findViewById<Button>(R.id.btn_reload).bindRxClick(block = {
            loadVisitList(1)
        })
        return emptyView
    }

    private fun observeVisitList() {
        viewModel.getCheckListLiveData().observe(this, Observer { result ->
            loading?.dismissWithDelay()
            val list = result?.data?.list
            // A missing list ends paging and stops the refresh spinner, but keeps the rows already
            // shown.
            if (list == null) {
                all_visit_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                all_visit_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // Page size is 10, matching limit in the request, so a shorter page is taken
                // as the last one. For example, 7 items ends paging, and 10 items allows another
                // load.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                // If the response carries no next value, pageIndex stays at the page just
                // requested, so the next load-more asks for that same page again.
                result.data?.next?.let {
                    pageIndex = it
                }
            }
        })
    }

    private fun loadVisitList(next: Int, keyword: String = "") {
        // The synthetic view lookup is null when the layout is not attached, and then nothing is
        // loaded.
        all_visit_srl ?: return

        // When offline, no request is sent. The refresh stops, a pending load-more is marked
        // failed, and the error view with its reload button replaces the empty view.
        if (!NetworkUtils2.isConnected()) {
            all_visit_srl?.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        } else {
            // Switches back to the plain empty layout so that an error view left by an earlier
            // offline attempt does not stay visible.
            adapter.setEmptyView(R.layout.base_list_status_empty)
        }
        // A first page takes the keyword from the current search box text, and an empty box sends
        // an empty string. Later pages keep the keyword of the first page.
        if (next == 1) {
            this@DeliverSalesVisitShopRecordActivity.keyword =
                if (search_Edt?.text.isNullOrEmpty()) "" else search_Edt.text.toString()
        }
        // Pull-to-refresh already shows its own spinner, so the loading dialog only appears for
        // the other triggers.
        if (!all_visit_srl.isRefreshing) {
            loading?.showWithDelay()
        }
        // Set before the request so that, when the result arrives, the observer can tell whether
        // it belongs to page 1.
        pageIndex = next
        viewModel.submitDsVisitLog(
            DSVisitLogRecordReq(
                next = next,
                keyword = this@DeliverSalesVisitShopRecordActivity.keyword,
                start_time = startDate,
                end_time = endDate,
                limit = 10
            )
        )
    }

    private fun initView() {
        val tvSearchTime = search_time
        tvSearchTime.visibility = View.VISIBLE

        visit_parent_title.setTitle(StringUtils.getString(R.string.string_custom_visit_record))

        mBackLayout.bindRxClick {
            finish()
        }
        RV_v_shop_list.adapter = adapter
        loadVisitList(1)

        // Load-more is switched off while refreshing, and the observer turns it back on. A refresh
        // also clears both the keyword and the date range before reloading.
        all_visit_srl.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            resetFilters()
            loadVisitList(1)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            loadVisitList(pageIndex, keyword)
        }
        // Paging stays marked as ended until the first result decides whether more pages exist.
        adapter.loadMoreModule.loadMoreEnd(false)

        // 搜索键触发查询，500 毫秒内的重复触发被忽略
        var lastSearchTime = 0L
        search_Edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val current = System.currentTimeMillis()
                if (current - lastSearchTime > 500) {
                    lastSearchTime = current
                    // While a refresh is running, the search key is ignored but still consumed.
                    // Two presses 300 ms apart only trigger one load, because 300 is not greater
                    // than 500.
                    if (!all_visit_srl.isRefreshing) {
                        loadVisitList(1)
                        KeyboardUtils.hideSoftInput(this)
                    }
                }
                true
            } else {
                false
            }
        }

        // 搜索框监听
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            // The delete icon is shown only while the box holds text.
            override fun afterTextChanged(s: Editable?) {
                val text =
                    if (s.isNullOrEmpty()) "" else s.toString()
                if (text.isNotEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                }
            }
        })
        // Clearing the search also reloads from page 1, keeping the date range.
        iv_search_delete.bindRxClick {
            clearSearch()
            loadVisitList(1)
        }
        //拜访时间
        tvSearchTime.bindRxClick {
            // Opens the dialog in range mode with "reset" as the cancel label, seeded with the
            // previously selected days.
            val selectDataDialog = SelectDataDialog()
            val bundle = Bundle().also {
                it.putInt(
                    SelectDataDialog.SHOW_TYPE_KEY,
                    SelectDataDialog.RANGE_SELECT_TYPE
                )
                it.putInt(
                    SelectDataDialog.SELECT_MODE_KEY,
                    1
                )
                it.putString(
                    SelectDataDialog.CANCEL_TEXT_KEY,
                    StringUtils.getString(R.string.app_reset)
                )
                it.putSerializable("calendar_list", selectedDates)
            }
            selectDataDialog.arguments = bundle
            selectDataDialog.setListCallback { startTimeStr, endTimeStr, calendars ->
                selectedDates.clear()
                selectedDates.addAll(calendars)
                // An empty selection (the reset path) removes the date filter. Otherwise the label
                // shows "start~end" and both bounds go into later requests. Either way, page 1 is
                // reloaded.
                if (calendars.isEmpty()) {
                    clearDateFilter()
                } else {
                    search_time.text = AppUtils2.concatStrings(startTimeStr, "~", endTimeStr)
                    startDate = startTimeStr
                    endDate = endTimeStr
                }
                loadVisitList(1)
            }
            selectDataDialog.show(supportFragmentManager, "date")
        }

        adapter.setOnItemClickListener { adapter, _, position ->
            val visit = adapter.data[position] as VisitListItem
            val shopId = visit.shop_id

            //转到拜访步骤
            startActivity(Intent(
                this,
                DeliverSalesVisitStepRecordActivity::class.java
            ).apply {
                this.putExtras(Bundle().apply {
                    putInt("step_visit_id", visit.visit_id)
                    putInt("_key_sid", shopId)
                    longitude?.let { putString("_lng", it) }
                    latitude?.let { putString("_lat", it) }
                    // This writes the ordering party to PrefsCache while the extras are being
                    // built, so the stored value changes before the next screen starts.
                    PrefsCache.setOrderingParty(shopId.toString())
                    putInt("request_type", 0)
                    putInt("place_order_type", 0)
                    // The acting shop name is the logged-in user's name, or an empty string when
                    // no login info is cached.
                    val ownerName = PrefsCache.loginBean?.user_info?.name ?: ""
                    putString("acting_shop_name", ownerName)
                    putString("order_party_name", visit.name ?: "")
                    putString("order_party_address", visit.address ?: "")
                    val orderDetailAddress: String = AppUtils2.orDefault(visit.addr)
                    putString("order_details_address", orderDetailAddress)
                })
            })
        }
    }

    /**
     * Clears the keyword, the search box and the date label and bounds. The selectedDates list is
     * left as it is.
     */
    private fun resetFilters() {
        clearSearch()
        clearDateFilter()
    }

    /**
     * =========================================================================================
     * 订货方拜访记录列表
     * =========================================================================================
     */
    class VisitListAdapter :
        BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_visit_task),
        LoadMoreModule {
        /**
         * The two count views and the status block are always hidden. The recent-visit line is
         * hidden when visit_time is null or empty, and the category block is hidden when
         * channel_name is null or empty.
         */
        override fun convert(holder: BaseViewHolder, item: VisitListItem) {
            holder.setGone(R.id.tv_pospe_times, true).setGone(R.id.tv_waitVisitTimes, true)
            if (item.visit_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_day_visit_time, true)
            } else {
                holder.setGone(R.id.tv_day_visit_time, false)
                    .setText(
                        R.id.tv_day_visit_time,
                        StringUtils.getString(R.string.txc_recent_visit_time, item.visit_time ?: "")
                    )
            }
            // The shop name falls back through AppUtils2.orDefault and is combined with shop_id by
            // nameWithId for the title line.
            val shopName = AppUtils2.orDefault(item.name)
            holder.setText(
                R.id.tv_day_shop_name,
                AppUtils2.nameWithId(item.shop_id, shopName)
            ).setText(R.id.tv_day_shop_address, item.address ?: "")
            holder.setText(
                R.id.tv_store_category,
                AppUtils2.orDefault(item.channel_name)
            ).setGone(R.id.cl_store_category, item.channel_name.isNullOrEmpty())
                .setGone(R.id.ll_visit_status, true)
        }
    }
}
