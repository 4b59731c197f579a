/*
 * Shows a paged list of sign-cancellation log records that can be filtered by audit status and
 * date range. onCreate builds the adapter, wires the spinner, date dialog, pull-to-refresh and
 * load-more, then starts observing the view model's log LiveData. onResume and every filter change
 * call loadFirstPage, and loadPage builds a request from the shared fields checkStatus, startDate,
 * endDate and pageIndex. The observer later reads pageIndex to decide between replacing and
 * appending rows, then stores the response's next value in it. initPlaceholder must run before
 * initView, because initView hands the adapter to the RecyclerView and its load-more module.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import app.clipboard.DateUtils
import network.NetworkUtils2
import app.ui.spinner.SpinnerStateListener
import app.util.concatStrings
import app.util.CommonUtils.nameWithId
import app.util.safeInt
import app.util.safeText
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CanCelSignLogBean
import com.valtaza.agent.api.data.CanCelSignLogReq
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.PromotionModule
import kotlinx.android.synthetic.main.activity_shop_sign_list.*
import viewext.throttleClick

class ShopCancelSignRecordActivity: BaseExtendActivity() {
    companion object {
        /**
         * No extras are put on the Intent, so the screen always opens with its default range and
         * no status filter.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, ShopCancelSignRecordActivity::class.java))
        }
    }

    private val viewModel by viewModels<PromotionModule>()
    private lateinit var adapter: SignLogAdapter
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Holds the page index of the last request sent; after a response it holds data.next, which is
     * the page onLoadMore asks for.
     */
    private var pageIndex = 0
    // -1 means no status filter
    private var checkStatus = -1
    /**
     * A LinkedHashMap keeps insertion order, so the spinner lists labels in the order they are
     * added below, and each label maps to the status code sent.
     */
    private val statusMap: LinkedHashMap<String, Int> = linkedMapOf()

    private fun initView() {
        refreshSearchTime()

        // The first entry maps to -1, which loadPage turns into a null status so that all records
        // are returned.
        statusMap[StringUtils.getString(R.string.audit_status)] = -1
        statusMap["拒绝"] = 2
        statusMap["通过"] = 3
        spinner_check_state.attachDataSource(statusMap.keys.toList(), true)

        spinner_check_state.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            val status = parent.getItemAt(position) as String
            // A label missing from the map falls back to -1, so no status filter is applied; every
            // selection reloads from page 0.
            this.checkStatus = statusMap[status] ?: -1
            loadFirstPage()
        }
        spinner_check_state.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                    // The spinner swaps between the open and closed background drawables whenever
                    // its popup opens or closes.
                    spinner_check_state.setBackground(
                        AppCompatResources.getDrawable(this@ShopCancelSignRecordActivity, R.drawable.spinner_check_state_open_bg)
                    )
            }

            override fun onSpinnerClosed() {
                  spinner_check_state.setBackground(
                      AppCompatResources.getDrawable(this@ShopCancelSignRecordActivity, R.drawable.spinner_check_state_bg)
                  )
            }
        })

          spinner_check_state.setPopupBackG(AppCompatResources.getDrawable(this, R.drawable.spinner_check_state_popup_bg))

        RV_Shop_Sign_List.apply {
            adapter = this@ShopCancelSignRecordActivity.adapter
        }
        all_sign_srl.setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener(::onLoadMore)
        // Marks load-more as ended before any data arrives; the observer re-enables it once the
        // first response comes back.
        adapter.loadMoreModule.loadMoreEnd(false)

        findViewById<TextView>(R.id.search_time).throttleClick { it ->
            val selectDataDialog = SelectDataDialog()
            val bundle: Bundle = Bundle()
            bundle.putInt(
                SelectDataDialog.SHOW_TYPE_KEY,
                SelectDataDialog.RANGE_SELECT_TYPE
            )
            bundle.putInt(
                SelectDataDialog.SELECT_MODE_KEY,
                1
            )
            bundle.run {
                putString(
                    SelectDataDialog.CANCEL_TEXT_KEY,
                    StringUtils.getString(R.string.reset_time)
                )
            }
            // Passes the dates currently held in calendarList to the dialog; ArrayList is
            // Serializable, so it can go into the Bundle.
            bundle.putSerializable("calendar_list", calendarList)
            selectDataDialog.arguments = bundle
            selectDataDialog.setListCallback { start, end, schemeList ->
                calendarList.clear()
                calendarList.addAll(schemeList)
                // An empty selection list is treated as a reset and restores the default range;
                // either way the list reloads from page 0.
                if (schemeList.isEmpty()) {
                    refreshSearchTime()
                } else {
                        findViewById<TextView>(R.id.search_time).text = "$start~$end"
                    startDate = start
                    endDate = end
                }
                loadFirstPage()
            }
            selectDataDialog.show(supportFragmentManager, "date")
        }
    }

    private fun refreshSearchTime() {
        // The default range runs from startRange().start to endRange().end; safeText guards values
        // that may be null.
        val startRange = DateUtils.startRange()
        val endRange = DateUtils.endRange()
        this.findViewById<TextView>(R.id.search_time).text =
            concatStrings(startRange.start.safeText(), "~", endRange.end.safeText())
        startDate = startRange.start.safeText()
        endDate = endRange.end.safeText()
    }

    /**
     * Property initializers run during construction, before onCreate, so this list already exists
     * when the date dialog first uses it.
     */
    private val calendarList = ArrayList<Calendar>()

    private fun onRefresh() {
        // Load-more is disabled during a pull refresh so a page request cannot start alongside it;
        // the observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadFirstPage()
    }

    private fun onLoadMore() {
        loadPage(pageIndex)
    }

    private fun initBackButton() {
        mBackLayout.throttleClick { finish() }
    }

    private fun loadFirstPage() {
        loadPage(0)
    }

    private fun loadPage(next: Int) {
        // The synthetic view lookup can return null when the layout is not attached, and then no
        // request is made.
        if (all_sign_srl == null) return
        // When offline, the code stops the refresh, fails any pending load-more, shows a retry
        // view and a toast, and sends nothing.
        if (!NetworkUtils2.isConnected()) {
            all_sign_srl?.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_internet_2)
            return
        }
        // Puts the normal empty view back in case the failure view from an earlier offline attempt
        // is still showing.
        adapter.setEmptyView(R.layout.empty_list_view)
        // The delayed loading indicator is shown only when the swipe layout is not already showing
        // its own refresh animation.
        if (!all_sign_srl.isRefreshing) loading?.showWithDelay()
        // Set before the request so that the observer can tell a first page (0), which replaces
        // rows, from a later page, which is appended.
        pageIndex = next
        // Page size is 10, which matches the observer's end-of-data check. For example,
        // checkStatus -1 sends null and checkStatus 2 sends 2.
        val request = CanCelSignLogReq(
            if (checkStatus >= 0) checkStatus else null,
            startDate,
            endDate,
            next,
            10)
        viewModel.cancelSignLog(request)
    }

    private fun initPlaceholder() {
        adapter = SignLogAdapter()
    }


    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.empty_list_view_failure, RV_Shop_Sign_List, false)
        // Retry reloads from page 0 rather than from the page that failed.
        emptyView.findViewById<Button>(R.id.retry).throttleClick { loadFirstPage() }
        return emptyView
    }

    private fun observeSignLogs() {
        viewModel.getCanCelSignLog().observe(this){
            loading?.dismissWithDelay()
            // A response without a list stops the refresh and marks the end of data, leaving the
            // rows already shown in place.
            if (it?.data?.list == null) {
                all_sign_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            all_sign_srl.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it?.data?.list?.let { list ->
                if (pageIndex == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // Fewer rows than the page size means no more pages. For example, 7 rows ends
                // loading, while 10 rows keeps load-more active.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()

                }
            }
            // The server's next value replaces the index set in loadPage, so the next load-more
            // requests exactly that page.
            it?.data?.let { data -> pageIndex = data.next }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_sign_list)
        // The adapter must exist before initView, which attaches it to the list and its load-more
        // module.
        initPlaceholder()
        initView()
        initBackButton()
        observeSignLogs()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the data is fetched
        // fresh each time the screen comes back.
        loadFirstPage()
    }

    /**
     * Implementing LoadMoreModule is what makes loadMoreModule available on this adapter.
     */
    class SignLogAdapter(): BaseQuickAdapter<CanCelSignLogBean, BaseViewHolder>(R.layout.adapter_canal_sign_detail), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: CanCelSignLogBean) {
            helper
                .setText(R.id.merchants, nameWithId(item.sid.safeInt(), item.shop_name.safeText()))
                .setText(R.id.mTime, "活动时间：${concatStrings(item.start_time.safeText(), "~", item.end_time.safeText())}")
                .setText(R.id.mPersonName, "业  务  员：${item.y_name.safeText()}")
                .setText(R.id.mApplyReason, "申请原因：${item.apply_reason.safeText()}")
                .setText(R.id.mApplyTime, "申请时间：${item.create_time.safeText()}")
                .setText(R.id.mCheckReason, "审核原因：${item.check_reason.safeText()}")
                .setText(R.id.mCheckTime, "审核时间：${item.check_time.safeText()}")
            // setBold and setForegroundColor apply only to the last appended span, so the title
            // value is styled and the label stays plain.
            SpanUtils.with(helper.getView<TextView>(R.id.mProjectName))
                .append("活动名称：")
                .append(item.pro_title.safeText())
                .setBold()
                .setForegroundColor(ColorUtils.getColor(R.color.color_191919))
                .create()
            // Only statuses 2 and 3 set an icon. Any other status clears the view.
            when (item.check_status) {
                2 -> helper.setImageResource(R.id.mCheckState, R.mipmap.rejected)
                3 -> helper.setImageResource(R.id.mCheckState, R.mipmap.had_passed)
                else -> helper.setImageDrawable(R.id.mCheckState, null)
            }
        }
    }
}
