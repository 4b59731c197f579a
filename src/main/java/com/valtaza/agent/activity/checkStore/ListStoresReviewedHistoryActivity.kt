/*
 * Shows a paged, pull-to-refresh list of store check log entries, filtered by a date range and by
 * a type picked from a drop-down. The record type passed in the intent picks which of four
 * view-model fetches is used and how each row's status label is drawn. initView2 sets up the views
 * and sends the first request, and the observer set in loadData2 treats each history event as the
 * reply to one sent request. refresh() and loadNextPage() share the page, refreshing and
 * request-counter fields with that observer, which drops stale replies and either replaces or
 * appends rows. Any touch outside the type drop-down collapses it.
 */
package com.valtaza.agent.activity.checkStore

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.DensityUtil
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.ListStoresReviewedHistoryViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.CheckShopLog
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.view.SimpleActionBar

class ListStoresReviewedHistoryActivity :
    AbBaseActivity<ListStoresReviewedHistoryViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_list_reviewed_stores
    }

    private lateinit var adapter: BaseQuickAdapter<CheckShopLog, BaseViewHolder>
    /**
     * Type filter sent with every request; null means no filter, which is what choosing drop-down
     * entry 1 sets.
     */
    private var selectedType: Int? = null
    /**
     * Cursor for the next page; it is replaced by the reply's next value, not incremented here.
     */
    private var page = 1
    /**
     * When true, the next accepted reply replaces the adapter's rows instead of appending; it
     * starts true so the first reply fills the list.
     */
    private var refreshing = true
    /**
     * Requests sent whose reply has not yet been seen by the observer; floored at zero there.
     */
    private var pendingRequests = 0
    /**
     * How many upcoming replies the observer must discard. refresh() sets it to the in-flight
     * count so that replies to an older filter are not shown.
     */
    private var staleResponses = 0
    /**
     * Days last chosen in the date dialog, handed back to it on the next open so it can show the
     * earlier selection.
     */
    private val calendars = arrayListOf<Calendar>()

    /**
     * Chooses both the fetch in requestList and the row label style in convert; defaults to 1 when
     * the intent extra is missing.
     */
    private var recordType = 1
    private var startTime = AppUtils2.defaultStartDate()
    private var endTime = AppUtils2.defaultEndDate()
    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            recordType = it.getInt("business_or_cash_records", 1)
        }
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
            setSimpleActionBarListener(call = this@ListStoresReviewedHistoryActivity)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            setOnRefreshListener {
                // Load-more is switched off while a pull-to-refresh is running, so a page request
                // cannot start alongside it; the observer switches it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                refresh()
            }
        }
        adapter = object : BaseQuickAdapter<CheckShopLog, BaseViewHolder>(R.layout.layout_stores_reviewed_history),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: CheckShopLog) {
                val ysnName = item.y_name
                val ysnTimeString = item.create_time
                holder.setText(R.id.shopName, item.shop_name)
                    .setText(R.id.inspectorName, StringUtils.getString(R.string.ysn_stroe_name, ysnName))
                    .setText(R.id.time, StringUtils.getString(R.string.inspect_time, ysnTimeString))
                    .setImageResource(R.id.shopLogo, if (item.check_status == 3) R.drawable.dynamic_checked else R.drawable.dynamic_uncheck)
                // Types 0 and 2 draw the label from open_status, and every other type draws it
                // from cash_status.
                when (recordType) {
                    0 -> {
                        val onBusinessPermission = item.open_status == 1
                        val mAlertTv = holder.getViewOrNull<AppCompatTextView>(R.id.alertTv)
                        if (mAlertTv != null) {
                            // Builds a two-part span: a fixed label in one colour, then on/off
                            // text in the primary colour when open_status is 1, otherwise in red,
                            // both at 12dp.
                            SpanUtils.with(mAlertTv).append("申请状态：")
                                .setForegroundColor(ColorUtils.getColor(R.color.color1F2526))
                                .setFontSize(12, true)
                                .append(if (onBusinessPermission) StringUtils.getString(R.string.on) else StringUtils.getString(R.string.off))
                                .setForegroundColor(if (onBusinessPermission) ColorUtils.getColor(R.color.colorPrimary) else ColorUtils.getColor(R.color.color_DC4D51))
                                .setFontSize(12, true)
                                .create()
                            // Removes horizontal padding and keeps the vertical padding.
                            mAlertTv.setPadding(0, mAlertTv.paddingTop, 0, mAlertTv.paddingBottom)
                        }
                    }

                    2 -> {
                        val onBusinessPermission = item.open_status == 1
                        val mPendingTv = holder.getViewOrNull<AppCompatTextView>(R.id.alertTv)
                        if (mPendingTv != null) {
                            SpanUtils.with(mPendingTv).append("申请状态：")
                                .setForegroundColor(ColorUtils.getColor(R.color.color1F2526))
                                .setFontSize(12, true)
                                .append(if (onBusinessPermission) StringUtils.getString(R.string.on) else StringUtils.getString(R.string.off))
                                .setForegroundColor(if (onBusinessPermission) ColorUtils.getColor(R.color.colorPrimary) else ColorUtils.getColor(R.color.color_DC4D51))
                                .setFontSize(12, true)
                                .create()
                            mPendingTv.setPadding(0, mPendingTv.paddingTop, 0, mPendingTv.paddingBottom)
                        }
                    }

                    else -> {
                        // A cash_status of 1 shows the "on" text in green; any other value,
                        // including null, shows the "off" text in red. Each case also sets its own
                        // background.
                        val cash_status = item.cash_status
                        val open = cash_status == 1
                        holder.setText(R.id.alertTv, StringUtils.getString(if (open) R.string.cash_on else R.string.cash_off))
                            .setTextColor(R.id.alertTv, if (open) ColorUtils.getColor(R.color.green) else ColorUtils.getColor(R.color.color_DC4D51))
                            .setBackgroundResource(R.id.alertTv, if (open) R.drawable.shape_10_eefff5 else R.drawable.shape_244_eefff5)
                    }
                }
            }
        }.apply {
            loadMoreModule.setOnLoadMoreListener {
                loadNextPage()
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ListStoresReviewedHistoryActivity)
            this.adapter = this@ListStoresReviewedHistoryActivity.adapter
        }
        findViewById<AppCompatTextView>(R.id.selectTimeTv).apply {
            // The label starts at the default range, matching the initial startTime and endTime
            // fields.
            text = StringUtils.getString(R.string.format_date_str, AppUtils2.defaultStartDate(), AppUtils2.defaultEndDate())
            bindRxClick(this) { dateView ->
                val dlg = SelectDataDialog().apply {
                    arguments = Bundle().apply {
                        putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.cancel))
                        putSerializable("calendar_list", calendars)
                        putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                        // Range selection mode; the earlier calendar list is passed so the dialog
                        // can reopen with the last choice.
                        putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    }
                }
                dlg.setListCallback { startDate, endDate, calendarMap ->
                    this@ListStoresReviewedHistoryActivity.apply {
                        calendars.clear()
                        calendars.addAll(calendarMap)
                    }
                    var sDate = startDate
                    var eDate = endDate
                    // If no day was picked, the range falls back to the defaults, whatever dates
                    // the dialog returned.
                    if (calendarMap.isEmpty()) {
                        sDate = AppUtils2.defaultStartDate()
                        eDate = AppUtils2.defaultEndDate()
                    }
                    dateView.text = "${sDate}~${eDate}"
                    startTime = sDate
                    endTime = eDate
                    // The new range takes effect through a full refresh from the first page.
                    refresh()
                }
                dlg.show(supportFragmentManager, "date")
            }
        }
        initTypeTabs()
        // First load: refreshing is already true, so the reply fills the list instead of appending
        // to it.
        refresh()
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            getHistoryLiveEvent().observe(this@ListStoresReviewedHistoryActivity) {
                // Each reply uses up one pending request. Example: a page load is in flight
                // (pending 1) and the user picks a new type, so refresh sets stale 1 and pending
                // 2. The first reply to arrive is dropped (pending 1, stale 0), and the next one
                // is shown (pending 0).
                if (pendingRequests > 0) pendingRequests--
                // Responses to requests sent before the latest refresh() belong to an old filter.
                if (staleResponses > 0) {
                    staleResponses--
                    return@observe
                }
                // Stops the pull-to-refresh spinner and the loading dialog even when the reply is
                // null.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                loading?.dismissWithDelay()
                // A null reply leaves the current rows in place and re-enables load-more, so the
                // user can try paging again.
                if (it == null) {
                    adapter.loadMoreModule.apply {
                        isEnableLoadMore = true
                        loadMoreComplete()
                    }
                    refreshing = false
                    return@observe
                }
                page = it.next
                adapter.loadMoreModule.isEnableLoadMore = true
                if (refreshing) {
                    refreshing = false
                    adapter.setList(it.list)
                } else {
                    adapter.addData(it.list)
                }
                // Fewer than 10 rows, including none, marks the end of the data, so load-more
                // stops; exactly 10 or more keeps it enabled.
                if (it.list.isNullOrEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd()//没数据了
                } else if (it.list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()//没数据了
                } else {
                    adapter.loadMoreModule.loadMoreComplete()//本次加载数据完成
                }
                // Checked after the replace or append, so an empty page on a refresh shows the
                // empty view.
                if (adapter.data.isEmpty()) {
                    showEmptyView()
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only ACTION_DOWN is checked, by raw screen coordinates; the event is always
                // passed on to super afterwards, so taps still reach their targets.
                if (!DensityUtil.isPointInView(
                        findViewById(R.id.selectTypeLayout),
                        ev.rawX.toInt(),
                        ev.rawY.toInt()
                    )
                ) {
                    // Called with defaults (position 0), so it only collapses the drop-down and
                    // does not refresh.
                    selectType()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Collapses the drop-down by hiding every child after the first and marking the header as
     * collapsed (expand tag true). A non-empty type also replaces the header text. Position 0
     * means collapse only; position 1 clears the filter; any higher position is sent as the type
     * value itself, and then the list is refreshed.
     */
    private fun selectType(type: CharSequence? = null, position: Int = 0) {
        val vGroup = findViewById<LinearLayoutCompat>(R.id.selectTypeLayout)
        for (i in 0 until vGroup.childCount) {
            val child = vGroup.getChildAt(i)
            if (child is AppCompatTextView && i == 0) {
                child.setTag(R.id.expand, true)
                if (!type.isNullOrEmpty()) {
                    child.text = type
                }
            }
            if (i > 0) {
                child.visibility = View.GONE
            }
        }
        if (position != 0) {//不是展开
            selectedType = if (position == 1) null else position
            refresh()
        }
    }

    /**
     * Tags each child with its index and hides all entries after the header. An entry whose text
     * equals currentType gets the highlighted background, and the last entry gets the rounded
     * bottom-left shape.
     */
    private fun initTypeTabs(currentType: String = StringUtils.getString(R.string.check_type_all)) {
        val lastLineIndex = findViewById<LinearLayoutCompat>(R.id.selectTypeLayout).childCount - 1
        val vGroup = findViewById<LinearLayoutCompat>(R.id.selectTypeLayout)
        for (i in 0 until vGroup.childCount) {
            val child = vGroup.getChildAt(i)
            child.setTag(R.id.tag_parent_position, i)
            if (i == 0) {
                child.setTag(R.id.expand, true)
            }
            if (child is AppCompatTextView) {
                // Header tap: if collapsed (expand tag true), opens the list; if open, closes it
                // without changing the filter. Entry tap: applies that entry.
                bindRxClick(child) { tab ->
                    val pos = tab.getTag(R.id.tag_parent_position) as Int
                    if (pos == 0) {
                        if (tab.getTag(R.id.expand) as Boolean) {
                            updateTypeHighlight(tab.text)
                        } else {
                            selectType(tab.text, pos)
                        }
                    } else {
                        selectType(tab.text, pos)
                    }
                }
                if (i >= 1) {
                    if (i == lastLineIndex) {
                        child.setBackgroundResource(if (currentType == child.text) R.drawable.shape_bottom_left_cor_37dp_b4efff else R.drawable.shape_bottom_left_cor_37dp_f5f5f5)
                    } else {
                        child.setBackgroundResource(if (currentType == child.text) R.drawable.shape_0_stroke_b4efff else R.drawable.shape_0_stroke_f5f5f5)
                    }
                    child.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Leaving next at 0 asks for the first page. A recordType outside 0..3 sends no request.
     */
    private fun requestList(type: Int?, start_time: String, end_time: String, next: Int = 0) {
        when (recordType) {
            0 -> {
                viewModel?.fetchStoreHistory(start_time, end_time, next, type)
            }

            1 -> {
                viewModel?.fetchReviewedStoreHistory(start_time, end_time, next, type)
            }

            2 -> {
                viewModel?.fetchPendingStoreHistory(start_time, end_time, next, type)
            }

            3 -> {
                viewModel?.fetchOfflineStoreHistory(start_time, end_time, next, type)
            }
        }
    }

    private fun loadNextPage() {
        // Counted before sending so that a refresh started in the meantime marks this reply as
        // stale.
        pendingRequests++
        requestList(selectedType, startTime, endTime, page)
    }

    private fun refresh() {
        refreshing = true
        adapter.loadMoreModule.isEnableLoadMore = false
        // Every request still in flight now answers an outdated filter or page, so that many
        // replies will be skipped.
        staleResponses = pendingRequests
        pendingRequests++
        requestList(selectedType, startTime, endTime)
    }

    override fun onBack(view: View) {
        finish()
    }

    private fun showEmptyView() {
        adapter.apply adapter@{
            isUseEmpty = true
            // Clicking the empty layout triggers a fresh first-page load; this runs only while the
            // view model exists.
            setEmptyView(R.layout.layout_empty_shopping_cart)
            emptyLayout?.let {
                bindRxClick(it) {
                    viewModel?.let {
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * Opens the drop-down: shows every entry and highlights the one whose text equals the header
     * text. It sets the header's expand tag to false, so the next header tap closes the list.
     */
    private fun updateTypeHighlight(text: CharSequence?) {
        val lastLineIndex = findViewById<LinearLayoutCompat>(R.id.selectTypeLayout).childCount - 1
        val vGroup = findViewById<LinearLayoutCompat>(R.id.selectTypeLayout)
        for (i in 0 until vGroup.childCount) {
            val child = vGroup.getChildAt(i)
            if (child is AppCompatTextView) {
                if (i > 0) {
                    child.visibility = View.VISIBLE
                    if (i == lastLineIndex) {
                        child.setBackgroundResource(if (text == child.text) R.drawable.shape_bottom_left_cor_37dp_b4efff else R.drawable.shape_bottom_left_cor_37dp_f5f5f5)
                    } else {
                        child.setBackgroundResource(if (text == child.text) R.drawable.shape_0_stroke_b4efff else R.drawable.shape_0_stroke_f5f5f5)
                    }
                } else {
                    child.setTag(R.id.expand, false)
                }
            }
        }
    }

    companion object
}
