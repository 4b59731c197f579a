/*
 * Shows a paged list of reward log entries that can be narrowed by a date range and by a source
 * option. The list reloads from the first page in onResume, on pull-to-refresh and whenever a
 * filter changes. loadLogs sends the current filters and a cursor to the view model, and the
 * observer set up in loadData2 turns each response into list, empty-state and load-more updates.
 * The fields nextCursor and isFirstLoad carry paging state between those steps: a request with
 * cursor 0 marks the next response as a replacement, and every response stores the cursor for the
 * following page.
 */
package com.valtaza.agent.activity.cashCoupon

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.layout.fifteenDp
import app.ui.layout.fiveDp
import app.ui.layout.sixDp
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.cashCoupon.viewModel.VerificationRewardListViewModel
import com.valtaza.agent.api.data.FilterOption
import com.valtaza.agent.api.data.Logs
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.RecycleViewDivider
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_trade_in_incentive_monthly_bills.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.math.BigDecimal

/**
 * 核销奖励
 */
class VerificationRewardListActivity : AbBaseActivity<VerificationRewardListViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Holds the popup that is currently shown, so that tapping one of its items can dismiss it.
     */
    private var filterPopWindow: CommonPopWindow? = null

    private var adapter: BaseQuickAdapter<Logs, BaseViewHolder>? = null

    /**
     * 下一页游标
     */
    private var nextCursor = 0


    /**
     * 时间
     */
    private var startDate: String? = null

    /**
     * 时间
     */
    private var endDate: String? = null

    /**
     * 筛选条件
     */
    private var selectedSource: Int? = null

    /**
     * 筛选条件
     */
    private var filterOptions: List<FilterOption>? = null

    /**
     * 时间选择
     */
    private var selectedCalendars: ArrayList<com.haibin.calendarview.Calendar> = arrayListOf()

    /**
     * 首次加载标识
     */
    private var isFirstLoad = true

    /**
     * Sent to fetchLogs as the log type; preInit overwrites it.
     */
    private var type = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_trade_in_incentive_monthly_bills
    }


    override fun preInit() {
        super.preInit()
        // With no extras this yields 1, but when extras exist and lack the key it yields 0.
        type = intent.extras?.getInt("_key_type", 0) ?: 1
    }

    override fun initData() {
        super.initData()
        simpleActionBar.setSimpleActionBarListener(this)

        // Opens the range picker preloaded with the previous selection; the picker's callback
        // stores the dates, relabels this view and reloads from page one.
        tradeInIncentiveTimeScreeningTitleTextView.setDebouncedClick {
            val selectDataDialog = SelectDataDialog().apply {
                arguments = Bundle().apply {
                    putInt("isShowType", SelectDataDialog.RANGE_SELECT_TYPE)
                    putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.clear_screen))
                    putSerializable("calendar_list", this@VerificationRewardListActivity.selectedCalendars)
                }
            }
            selectDataDialog.setListCallback { startDate, endDate, calendarList ->
                selectedCalendars.clear()
                selectedCalendars.addAll(calendarList)
                // An empty calendar list means the picker was cleared, so both dates become null
                // and the date filter is dropped from the request.
                if (calendarList.isEmpty()) {
                    it.text = StringUtils.getString(R.string.full_screen)
                    this.startDate = null
                    this.endDate = null
                } else {
                    it.text = StringUtils.getString(R.string.support_version_time_period, startDate, endDate)
                    this.startDate = startDate
                    this.endDate = endDate
                }
                loadLogs()
            }
            selectDataDialog.show(supportFragmentManager, javaClass.simpleName)
        }

        findViewById<AppCompatTextView>(R.id.tradeInIncentiveTypeFilteringTextView).setDebouncedClick { view ->
            val filterOptions = filterOptions ?: return@setDebouncedClick
            if (filterOptions.isEmpty()) return@setDebouncedClick

            // The clicked view's height, used below as a negative vertical offset for the popup.
            val screenHeight = SizeUtils.getMeasuredHeight(view)
            val popWindowBuilder = CommonPopWindow.PopupWindowBuilder(this)

            // 构建弹出窗口视图
            val contentView = ViewUtils.layoutId2View(R.layout.popup_win_filter)
            // Filter rows are only added when the inflated root is a LinearLayoutCompat.
            if (contentView is LinearLayoutCompat) {
                contentView.removeAllViews()

                filterOptions.forEachIndexed { index, filterOption ->
                    val textView = buildFilterItemView(filterOption.name, filterOption.source, if (selectedSource?.let { it == filterOption.source } ?: (index == 0)) R.mipmap.simple_row_item_selected else null).apply {
                        setDebouncedClick {
                            view.text = it.text
                            // The tag was set to the option's source by buildFilterItemView.
                            selectedSource = it.tag as Int
                            loadLogs()
                            filterPopWindow?.dismiss()
                        }
                    }
                    contentView.addView(textView)
                }
            }

            // 构建并显示弹出窗口
            filterPopWindow = popWindowBuilder
                .setView(contentView)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_win_scale_anim_style)
                .create()
                .showAsDropDown(view, 0, -screenHeight)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<Logs, BaseViewHolder>(R.layout.item_trade_in_incentive_monthly_bills), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: Logs) {
                // BigDecimal throws NumberFormatException if change is not numeric text.
                val change = BigDecimal(item.change)
                // Only strictly positive amounts count as gains: "5.00" shows "+5.00" in
                // color_money, while "0" and "-3" show unchanged in the negative color.
                val isAddDecrease = change.toFloat() > 0
                holder
                        .setText(R.id.tradeInIncentiveMonthlyBillsUserNameTextView, item.title)
                        .setText(R.id.tradeInIncentiveMonthlyBillsCommodityNameTextView, if (item.source == 2 || item.source == 4) {
                            StringUtils.getString(R.string.consumables_voucher, item.ext_record)
                        } else {
                            StringUtils.getString(R.string.product_name, item.ext_record)
                        })
                        .setText(R.id.tradeInIncentiveMonthlyBillsTimeTextView, if (item.source == 2 || item.source == 4) {
                            StringUtils.getString(R.string.verification_time, item.create_time)
                        } else {
                            StringUtils.getString(R.string.settlement_time, item.create_time)
                        })
                val amountTextView: AppCompatTextView = holder.getView(R.id.tradeInIncentiveMonthlyBillsAmountTextView)
                SpanUtils.with(amountTextView)
                        .apply {
                            if (isAddDecrease) {
                                // appendLine ends the amount with a line break, so for gains the
                                // settlement note below starts on a new line; other amounts keep
                                // it on the same line.
                                appendLine("+${item.change}")
                            } else {
                                append(item.change)
                            }
                        }
                        .setForegroundColor(when (isAddDecrease) {
                            true -> ColorUtils.getColor(R.color.color_money)
                            false -> ColorUtils.getColor(R.color.color_amount_negative)
                        })
                        .setFontSize(14, true)
                        .setBold()
                        .apply {
                            // Only sources 1 and 3 append the game settlement note, styled smaller
                            // and gray.
                            if (item.source == 1 || item.source == 3) {
                                append(StringUtils.getString(R.string.game_settlement, item.ext_id2, item.ext_record2))
                                setFontSize(12, true)
                                setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                            }
                        }
                        .create()
            }
        }
        adapter?.loadMoreModule?.run {
            setOnLoadMoreListener(this@VerificationRewardListActivity::onLoadMore)
            // Load more is not triggered while the loaded rows do not fill the screen.
            isEnableLoadMoreIfNotFullPage = false
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(RecycleViewDivider(recyclerView.context, DividerItemDecoration.VERTICAL, ResourceUtils.getDrawable(R.drawable.divider_simple)))

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(this::onRefresh)
    }

    override fun loadData2() {
        super.loadData2()
        // Every response ends any running refresh and dismisses the loading indicator before its
        // contents are read.
        viewModel?.logsEvent?.observe(this) { logsResult ->
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            logsResult?.run {
                filter?.run {
                    this@VerificationRewardListActivity.filterOptions = source_options
                    // The label is set only once, while empty, to the first option's name; if
                    // there are no options or that name is empty, it falls back to the "all"
                    // string.
                    if (tradeInIncentiveTypeFilteringTextView.text.isEmpty()) {
                        tradeInIncentiveTypeFilteringTextView.text = source_options.firstOrNull()?.name.orEmpty().ifEmpty { StringUtils.getString(R.string.all) }
                    }
                }
                list?.let { logs ->
                    adapter?.run {
                        // Re-enables paging, which onRefresh turns off for the duration of a
                        // refresh.
                        loadMoreModule.isEnableLoadMore = true
                        // A request with cursor 0 set isFirstLoad, so its page replaces the list;
                        // later pages are appended.
                        if (isFirstLoad) {
                            isFirstLoad = false
                            setList(logs)
                        } else {
                            addData(logs)
                        }
                        // A short page ends paging, e.g. with limit 20 and 12 rows returned, no
                        // further page is requested.
                        if (logs.size < limit) {
                            loadMoreModule.loadMoreEnd(false)
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                        if (data.isEmpty()) {
                            showEmptyView()
                        }
                    }
                } ?: run {
                    if (isFirstLoad) {
                        isFirstLoad = false
                        showEmptyView()
                    } else {
                        adapter?.loadMoreModule?.loadMoreEnd(false)
                    }
                }
                // Saved for onLoadMore; a response that has no list still updates it.
                nextCursor = next
            } ?: run {
                adapter?.run {
                    loadMoreModule.loadMoreEnd(false)
                    if (isFirstLoad) {
                        isFirstLoad = false
                        showEmptyView()
                    }
                }
            }
        }
    }

    /**
     * 构建type弹出窗口中的筛选项视图
     */
    private fun buildFilterItemView(str: String?, type: Int, rightDrawable: Int?): AppCompatTextView {
        // Builds one popup row; the source is kept in the view's tag for the row's click handler,
        // and the drawable, if given, is the selected checkmark.
        return AppCompatTextView(this).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            setPadding(fifteenDp, fiveDp, sixDp, fiveDp)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ColorUtils.getColor(R.color.color_353334))
            rightDrawable?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, this, 0)
                compoundDrawablePadding = fiveDp
            }
            text = str
            tag = type
        }
    }

    /**
     * The defaults use the current source and type; a cursor of 0 marks the next response as a
     * replacement of the list.
     */
    fun loadLogs(source: Int? = selectedSource, type: Int = this.type, next: Int = 0) {
        nextCursor = next
        if (next == 0) {
            isFirstLoad = true
        }
        viewModel?.fetchLogs(type, source, startDate, endDate, next)
    }

    private fun onLoadMore() {
        // Requests the page after the last one loaded, using the cursor the observer stored.
        loadLogs(next = nextCursor)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Turns paging off so that no load-more request runs while page one reloads; the observer
        // turns it back on when a list arrives.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadLogs()
    }

    private fun showEmptyView() {
        // Clears all rows, shows the empty layout and ends paging, so no further load-more request
        // fires on an empty list.
        adapter?.run {
            isUseEmpty = true
            setList(null)
            setEmptyView(R.layout.view_simple_row_item_empty)
            loadMoreModule.loadMoreEnd(false)
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display and on every return to this screen, each time reloading from
        // page one with the current filters.
        loadLogs()
    }

    companion object
}
