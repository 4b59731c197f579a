/*
 * Shows a paged list of voucher usage records, filtered by a type read from the fragment arguments
 * and by an optional date range. Picking a range in the time-filter dialog, or pulling to refresh,
 * restarts from the first page through loadPage. The adapter's load-more hook calls loadNextPage,
 * which does not reset isFirstPage. Both requests feed the one LiveData observed in loadData,
 * where isFirstPage decides whether rows are replaced or appended. On first visibility, header
 * totals are taken from the hosting activity's card bag, when it has one, before the first page is
 * requested.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.api.data.LotteryData
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.VoucherUsedViewModel
import app.util.formatNumber

class TickerRecordWarHorseFragment : AbBaseFragment<VoucherUsedViewModel>() {

    companion object {}

    private var adapter: BaseQuickAdapter<LotteryData, BaseViewHolder>? = null
    /**
     * Defaults to 1. A value of 2 selects the coupon row layout and the expired counts in the
     * header. Any other value keeps the default layout and shows zero header counts.
     */
    private var filterType = 1
    private var dateRangeText: String? = null
    /**
     * loadPage sets this to true before each request, and the observer clears it on the next
     * response. That response replaces the list, and later responses append to it.
     */
    private var isFirstPage = true
    /**
     * Passed to the dialog under "calendar_list" each time it opens. Each callback replaces its
     * whole contents with the dialog's result.
     */
    private var selectedCalendars = ArrayList<Calendar>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_ticker_record_war_horse
    }

    override fun beforeInit() {
        super.beforeInit()
        arguments?.let {
            // Without arguments, or without this key, the type stays 1.
            filterType = it.getInt("_type_filter", 1)
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<AppCompatTextView>(R.id.timeFilteringTextView).onRxClick(block = {
            val selectDataDialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.cancelTimeFiltering))
            bundle.putSerializable("calendar_list", selectedCalendars)
            selectDataDialog.arguments = bundle
            selectDataDialog.setListCallback { startTime, endTime, calendars ->
                selectedCalendars.clear()
                selectedCalendars.addAll(calendars)
                // An empty selection means the filter was cancelled. The label is reset and
                // dateRangeText becomes null, so later requests carry no time.
                if (calendars.isEmpty()) {
                    it.text = StringUtils.getString(R.string.timeFiltering)
                    dateRangeText = null
                } else {
                    val timeText = StringUtils.getString(R.string.timeRange, startTime, endTime)
                    it.text = timeText
                    dateRangeText = timeText
                }
                // Any new range, or a cleared one, restarts from the first page.
                loadPage()
            }
            selectDataDialog.show(childFragmentManager, this@TickerRecordWarHorseFragment.javaClass.simpleName)
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off while the first page reloads. The observer turns it back
            // on whenever a response arrives.
            adapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The layout is fixed when the adapter is built, so convert must branch on the same
        // filterType test to fill the matching view ids.
        val layoutId = if (filterType == 2) R.layout.item_ticket_record_coupon else R.layout.item_ticket_record_war_horse
        adapter = object : BaseQuickAdapter<LotteryData, BaseViewHolder>(layoutId), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: LotteryData) {
                if (filterType == 2) {
                    holder.setText(R.id.nameTextView, item.act_title)
                        .setText(R.id.timeTextView, StringUtils.getString(R.string.useTime, (item.create_time)))
                        .setText(R.id.ticketPriceTextView, StringUtils.getString(R.string.ticketPrice, item.name, item.t_uid.toInt()))
                        .setText(R.id.validTimeTextView, StringUtils.getString(R.string.validTime2, item.expire_time))
                } else {
                    holder.setText(R.id.nameTextView, item.name)
                        .setText(R.id.actTitleTextView, item.act_title)
                        .setText(R.id.ticketPriceTextView, StringUtils.getString(R.string.time2, item.create_time))
                        .setText(R.id.validTimeTextView, StringUtils.getString(R.string.id, item.order_no))
                        .setText(R.id.countTextView, item.num.toString())
                    // The label is drawn at 10dp in grey, and the running total at 14dp in bold
                    // black after formatNumber.
                    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.accumulateConsumeLotteriesTextView))
                        .append(StringUtils.getString(R.string.accumulateConsumeLotteries))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.textColor_999))
                        .append(item.num_1.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(R.color.black))
                        .setBold()
                        .create()
                    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.remainingConsumeLotteriesTextView))
                        .append(StringUtils.getString(R.string.remainingConsumeLotteries))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.textColor_999))
                        .append(item.num_2.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(R.color.black))
                        .setBold()
                        .create()
                }
            }
        }

        adapter!!.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }

        // Load-more does not fire when the rows do not fill the screen.
        adapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        recyclerView.adapter = adapter
    }

    override fun onFirstVisible() {
        val currentActivity = activity
        if (currentActivity is LotteryUsageHistoryActivity) {
            currentActivity.getCardBag()?.let { cardBag ->
                val exchangeCount: Int
                val rewardCount: Int
                when (filterType) {
                    1 -> {
                        // For type 1, the counts shown are exchanged minus expired. For example,
                        // 12 exchanged and 5 expired shows 7.
                        exchangeCount = cardBag.zmlx_ticket_ex_num - cardBag.zmlx_ticket_exp_num
                        rewardCount = cardBag.zmjl_ticket_ex_num - cardBag.zmjl_ticket_exp_num
                    }

                    2 -> {
                        // For type 2, the expired counts are shown directly.
                        exchangeCount = cardBag.zmlx_ticket_exp_num
                        rewardCount = cardBag.zmjl_ticket_exp_num
                    }

                    else -> {
                        exchangeCount = 0
                        rewardCount = 0
                    }
                }
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.couponExchangeTextView))
                    .append(StringUtils.getString(R.string.couponExchange))
                    .setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.textColor_999))
                    .append(exchangeCount.toString().formatNumber())
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setBold()
                    .create()
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.couponExchangeRewardTextView))
                    .append(StringUtils.getString(R.string.couponExchangeReward))
                    .setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.textColor_999))
                    .append(rewardCount.toString().formatNumber())
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.color57B691))
                    .setBold()
                    .create()
            }
        }
        // Runs even when the host is some other activity or the card bag is null. In that case the
        // header spans are never built.
        loadPage()
    }

    override fun loadData() {
        super.loadData()
        // Every emission, whether a first or a later page, stops the refresh spinner and dismisses
        // the loading view.
        viewModel?.lotteryLiveData?.observe(this, fun(lotteries) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            // A null result adds no rows. Load-more is marked complete, not ended, so scrolling
            // can ask again. Clearing isFirstPage makes the next result append.
            if (lotteries == null) {
                adapter?.apply {
                    loadMoreModule.isEnableLoadMore = true
                    loadMoreModule.loadMoreComplete()
                }
                isFirstPage = false
                return
            }
            adapter?.apply {
                loadMoreModule.isEnableLoadMore = true
                if (isFirstPage) {
                    isFirstPage = false
                    setList(lotteries)
                } else {
                    addData(lotteries)
                }
                // Fewer than a full page of 10 means there is nothing more to load
                if (lotteries.size < 10) {
                    // With 7 rows the footer shows the end state. With exactly 10 rows it stays
                    // ready, and the next scroll triggers another load.
                    loadMoreModule.loadMoreEnd()
                } else {
                    loadMoreModule.loadMoreComplete()
                }
                // The list can only be empty here when a first-page response came back with zero
                // rows. Appending rows never empties it.
                if (data.isEmpty()) {
                    showEmptyView()
                }
            }
        })
    }

    fun loadNextPage() {
        // No page index is passed, and isFirstPage is left as the observer set it, so the response
        // is appended.
        viewModel?.refreshVouchers(type = filterType, brand = 2, time = dateRangeText)
    }

    /**
     * Every caller in this fragment uses the default 0. The reset to true makes the coming
     * response replace the rows instead of appending.
     */
    fun loadPage(id: Int = 0) {
        isFirstPage = true
        viewModel?.loadVouchers(next = id, type = filterType, brand = 2, time = dateRangeText)
    }

    private fun showEmptyView() {
        adapter?.apply {
            isUseEmpty = true
            // Clears the rows before the empty layout is set. Ending load-more keeps the footer
            // from offering more pages while the empty view shows.
            setList(null)
            val emptyView = ViewUtils.layoutId2View(R.layout.layout_empty_ticket_record)
            emptyView.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            setEmptyView(emptyView)
            loadMoreModule.loadMoreEnd()
        }
    }
}
