/*
 * Shows a paged, pull-to-refresh list of records that can be filtered by a date range, and opens a
 * result screen for a tapped record. onCreate sets up the view model, back button, date picker and
 * list, then registers the observer. Every request in this screen goes through loadData, which
 * asks AgentViewModel for a page of 10 using dateRange and pageIndex. Answers arrive through
 * recordData, where iniObserver chooses whether to replace or append rows and sets the load-more
 * state. pageIndex is shared: loadData resets it for a first page and the observer moves it to the
 * response's next value.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.math.LoadMoreFooterView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.RecordAdapter
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import network.NetworkUtils2

@StabilityInferred(parameters = 0)
class RecordingActivity : BaseExtendActivity() {
    companion object {

        /**
         * Launches this screen on top of the given activity with no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, RecordingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * 空布局
     */
    private fun createEmptyView(): View {
        // Inflates against the RecyclerView so the layout params fit it, but with attachToRoot
        // false because the adapter attaches the empty view itself; the search button retries from
        // the first page.
        return layoutInflater.inflate(
            R.layout.layout_empty_no_data,
            findViewById<RecyclerView>(R.id.rv_record_list),
            false
        ).apply {
            findViewById<Button>(R.id.bt_search).clickWithTrigger {
                loadData(0)
            }
        }
    }

    private lateinit var agentModel: AgentViewModel
    private lateinit var adapter: RecordAdapter
    /**
     * Page cursor for the next request; 0 marks a first-page load, and the observer replaces it
     * with the response's next value.
     */
    private var pageIndex = 0
    /**
     * Kept between dialog openings so the picker can preselect the current range.
     */
    private var selectedDates = ArrayList<Calendar>()

    /**
     * Filter sent with every request, formatted start~end, cleared when the picker returns no
     * dates.
     */
    private var dateRange = ""
    private var year = 0
    private var month = 0
    private var day = 0

    private fun initBack() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
    }

    private fun initDate() {
        val mCalendar = java.util.Calendar.getInstance()
        year = mCalendar[java.util.Calendar.YEAR]
        // Calendar.MONTH is zero-based, so January arrives as 0 and is stored as 1.
        month = mCalendar[java.util.Calendar.MONTH] + 1
        day = mCalendar[java.util.Calendar.DAY_OF_MONTH]
        findViewById<TextView>(R.id.tv_recording_time).text = StringUtils.getString(R.string.date)
    }


    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(pageIndex)
        }
        // Stops load more from firing on its own when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sf_record_list).setOnRefreshListener {
            resetList()
        }
    }

    private fun initRecyclerView() {
        adapter = RecordAdapter()
        findViewById<RecyclerView>(R.id.rv_record_list).apply {
            layoutManager = LinearLayoutManager(this@RecordingActivity)
            adapter = this@RecordingActivity.adapter
        }

        initRefresh()
        initLoadMore()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val data = (baseQuickAdapter.data[i] as RecordListBean)
            WithdrawResultActivity.start(this@RecordingActivity, data)
        }
        loadData(0)
    }

    private fun resetList() {
        // Turned off so a scroll cannot start a load-more request while the refresh fetches page
        // 0; the observer or the offline branch turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }

    private fun loadData(index: Int) {
        // Offline, the refresh spinner is stopped, the load-more footer is marked failed and the
        // empty view with a retry button is shown, with no request sent.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_net_warning)
            return
        }
        adapter.setEmptyView(R.layout.view_empty_loading)
        loading?.showWithDelay()
        // Only a zero index resets the cursor; any other index is ignored and the stored pageIndex
        // is requested, so load more continues from the last response's next value.
        if (index == 0) {
            pageIndex = 0
        }
        agentModel.fetchRecordPage(dateRange, pageIndex, 10)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun iniObserver() {
        agentModel.recordData.observe(this) { it ->
            loading?.dismissWithDelay()
            // A null response counts as empty too. pageIndex still holds the requested page, so a
            // non-zero value means a later page came back empty and the list ends, while page 0
            // means nothing matched.
            if (it?.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex != 0) { //不是首页没有下一页数据
                    adapter.loadMoreModule.loadMoreEnd()
                } else { //无数据清空页面显示空布局
                    adapter.data.clear()
                    adapter.setEmptyView(createEmptyView())
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            it?.let {
                findViewById<SmartRefreshLayout>(R.id.sf_record_list).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { dataList ->
                    when {
                        // Example: page 0 with 10 rows replaces the list and leaves load more
                        // open; a later page with 4 rows is appended and, being under 10, ends the
                        // list.
                        pageIndex == 0 -> adapter.setList(dataList as List<RecordListBean>)
                        else -> adapter.addData(dataList as List<RecordListBean>)
                    }
                    // 如果没有下一页数据
                    if (dataList.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Reached only with a non-empty list, so the response is non-null here; the cursor
            // moves after the replace-or-append check so that check sees the page just requested.
            pageIndex = it.next
        }
    }


    private fun initView() {
        findViewById<ConstraintLayout>(R.id.rel_cardPackage_Ly).setOnClickListener {
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.wallet_edit_flex))
            bundle.putSerializable(SelectDataDialog.CALENDAR_LIST_KEY, selectedDates)
            dialog.arguments = bundle
            // Any change of range replaces the stored selection and reloads from the first page.
            dialog.setListCallback { start, end, dateList ->
                selectedDates.clear()
                selectedDates.addAll(dateList)
                if (dateList.isEmpty()) {
                    dateRange = ""
                    findViewById<TextView>(R.id.tv_recording_time).text = StringUtils.getString(R.string.date)
                } else {
                    findViewById<TextView>(R.id.tv_recording_time).text = "$start~$end"
                    dateRange = "$start~$end"
                }
                loadData(0)
            }
            dialog.show(supportFragmentManager, "date")
        }

        initDate()
        // This already requests page 0 before iniObserver registers; LiveData hands a newly active
        // observer its latest value, so an answer set in between still reaches the list.
        initRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_record)
        // NewInstanceFactory can only build AgentViewModel through a no-argument constructor.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        initBack()
        initView()
        iniObserver()
    }
}
