/*
 * Shows a paged list of LotteryData records with pull-to-refresh, load-more and a date-range
 * filter, above four summary counts read from the host activity. onViewCreated creates the view
 * model, builds the adapter and listeners and subscribes to lotteryLiveData; onFirstVisible fills
 * the summary and requests the first page. Every request, whether from first display, refresh,
 * load-more or a new filter, answers through that one observer. The observer uses isFirstPage to
 * choose between replacing and appending rows. timeRange and selectedCalendars carry the current
 * filter between the dialog and later requests.
 */
package com.valtaza.agent.activity.agent.fragment.voucherUsed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.api.data.LotteryData
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.VoucherUsedViewModel
import com.valtaza.base.BaseFragment
import app.util.formatNumber
import kotlinx.android.synthetic.main.fragment_voucher_employ.*
import app.math.LoadMoreFooterView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import android.graphics.Color

class VoucherEmployFragment : BaseFragment() {

    companion object {}

    override fun getLayoutId() = R.layout.fragment_voucher_employ

    /**
     * Lateinit, so loadPage and the observer depend on onViewCreated having assigned it first;
     * touching it earlier throws.
     */
    private lateinit var viewModel: VoucherUsedViewModel

    /**
     * Built in initView as an anonymous adapter that also implements LoadMoreModule, which is what
     * gives it the loadMoreModule used for paging.
     */
    private lateinit var adapter: BaseQuickAdapter<LotteryData, BaseViewHolder>

    override fun onFirstVisible() {
        val activity = activity
        // The summary is filled only under LotteryUsageHistoryActivity with a non-null hn;
        // otherwise the four text views keep their layout text, but the list still loads.
        if (activity is LotteryUsageHistoryActivity) {
            // 优惠券
            val lottery = activity.getCardBag()?.hn
            if (lottery != null) {
                // Each shown count is a difference of two fields, e.g. ex_num 120 and exp_num 20
                // give 100, which is then passed through formatNumber.
                val couponExchange = lottery.ex_num - lottery.exp_num
                val couponExchangeReward = lottery.jl_ex_num - lottery.jl_exp_num
                val couponBoxExchange = lottery.cp_ex_num - lottery.cp_exp_num
                val couponBoxExchangeReward = lottery.cpjl_ex_num - lottery.cpjl_exp_num
                // Each summary line is a 13dp gray label followed by a bold 14dp value; the two
                // reward counts use red_6, the others black.
                SpanUtils.with(couponExchangeTextView)
                    .append(StringUtils.getString(R.string.voucher_used_count2)).setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(couponExchange.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
                SpanUtils.with(couponExchangeRewardTextView)
                    .append(StringUtils.getString(R.string.voucher_used_count1)).setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(couponExchangeReward.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.red_6)).setBold()
                    .create()
                SpanUtils.with(couponBoxExchangeTextView)
                    .append(StringUtils.getString(R.string.voucher_used_count4)).setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(couponBoxExchange.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
                SpanUtils.with(couponBoxExchangeRewardTextView)
                    .append(StringUtils.getString(R.string.voucher_used_count3)).setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(couponBoxExchangeReward.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.red_6)).setBold()
                    .create()
            }
        }
        loadPage()
    }

    /**
     * True until the first response after a loadPage call arrives, so that response replaces the
     * list while later ones append.
     */
    private var isFirstPage = true;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VoucherUsedViewModel::class.java)
        initView()
        observeData()
    }

    private fun observeData() {
        viewModel.lotteryLiveData.observe(viewLifecycleOwner) {
            // Both the refresh spinner and the loading dialog are closed on every response,
            // including a null one.
            smartRefreshLayout.finishRefresh()
            loading?.dismissWithDelay()
            // A null response leaves the rows untouched, re-enables paging and clears isFirstPage,
            // so the next data appends; it also skips the empty-view check.
            if (it == null) {
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreComplete()
                isFirstPage = false
                return@observe
            }
            // Turned back on here because onRefresh switches load-more off while page one reloads.
            adapter.loadMoreModule.isEnableLoadMore = true
            if (isFirstPage) {
                isFirstPage = false
                adapter.setList(it)
            } else {
                adapter.addData(it)
            }
            // fewer than a full page of 10 means there is nothing more to load
            if (it.size < 10) {
                // Passing false keeps the end footer visible instead of hiding it.
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            // Checked on the whole list, not the latest batch, so an empty later page never hides
            // earlier rows.
            if (adapter.data.isEmpty()) {
                showEmptyView()
            }
        }
    }

    private fun initView() {
        adapter = object : BaseQuickAdapter<LotteryData, BaseViewHolder>(R.layout.item_lottery_usage_history), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: LotteryData) {
                // Binds one row: name, order number, creation time and num as plain text, and a
                // fixed jackpot image.
                holder.setText(R.id.nameTextView, item.name)
                    .setText(R.id.orderNumberTextView, StringUtils.getString(R.string.order_number, item.order_no))
                    .setText(R.id.dateTextView, StringUtils.getString(R.string.voucher_banding_time, item.create_time))
                    .setText(R.id.countTextView, item.num.toString())
                    .setImageResource(R.id.lotteryImageView, R.mipmap.jackpot)
                // The four tags share one style, a 10dp gray label and a bold 14dp black value,
                // taking num_1 to num_4 in order.
                SpanUtils.with(holder.getView(R.id.tagTextView1))
                    .append(StringUtils.getString(R.string.total_coupon_exchange)).setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(item.num_1.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
                SpanUtils.with(holder.getView(R.id.tagTextView2))
                    .append(StringUtils.getString(R.string.limited_time_available)).setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(item.num_2.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
                SpanUtils.with(holder.getView(R.id.tagTextView3))
                    .append(StringUtils.getString(R.string.voucher_used_count5)).setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(item.num_3.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
                SpanUtils.with(holder.getView(R.id.tagTextView4))
                    .append(StringUtils.getString(R.string.voucher_used_count6)).setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.gray_3))
                    .append(item.num_4.toString().formatNumber()).setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).setBold()
                    .create()
            }
        }
        smartRefreshLayout.setOnRefreshListener { onRefresh(it) }
        // A vertical divider drawn from R.drawable.divider separates the rows.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.divider))
        recyclerView.addItemDecoration(decoration)

        adapter.loadMoreModule.also {
            // Load-more never loads its own page; it calls onLoadMore, and its data returns
            // through the same observer.
            it.setOnLoadMoreListener(::onLoadMore)
            // With this off, load-more is not triggered while the rows do not yet fill the screen.
            it.isEnableLoadMoreIfNotFullPage = false
            it.loadMoreView = LoadMoreFooterView()
        }
        (timeFilteringTextView).onRxClick { textView ->
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            // The dialog gets the current selection in the calendar_list argument, so reopening it
            // shows the dates chosen last time.
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.no_screening))
            bundle.putSerializable("calendar_list", selectedCalendars)
            dialog.arguments = bundle
            // The callback replaces the stored selection instead of merging, so the list always
            // matches the latest choice.
            dialog.setListCallback { startDate, endDate, dateList ->
                selectedCalendars.clear()
                selectedCalendars.addAll(dateList)
                // An empty selection means no filter: the label goes back to the default text and
                // timeRange becomes null.
                if (dateList.isEmpty()) {
                    textView.text = StringUtils.getString(R.string.time_filtering1)
                    timeRange = null
                } else {
                    // The same formatted start-end text is both shown on the label and sent as the
                    // time filter in later requests.
                    val dateTime = StringUtils.getString(R.string.time_filtering2, startDate, endDate)
                    textView.text = dateTime
                    timeRange = dateTime
                }
                // Any change, even clearing the filter, restarts from the first page, so filtered
                // and unfiltered rows are never mixed.
                loadPage()
            }
            dialog.show(childFragmentManager, javaClass.simpleName)
        }
    }

    private var timeRange: String? = null

    private val selectedCalendars: ArrayList<Calendar> = ArrayList()

    private fun onRefresh(it: RefreshLayout) {
        // Stops load-more from firing while page one reloads; the observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage()
    }

    private fun onLoadMore() {
        exportVouchers()
    }

    private fun exportVouchers() {
        // Sends status 1 and the current timeRange but no page index.
        viewModel.refreshVouchers(status = 1, time = timeRange)
    }

    private fun loadPage(index: Int = 0) {
        // Only index 0 resets isFirstPage; every call in this class uses that default.
        if (index == 0) {
            isFirstPage = true
        }
        // The loading dialog is closed again in the observer.
        loading?.showWithDelay()
        viewModel.loadVouchers(next = index, status = 1, time = timeRange)
    }

    private fun showEmptyView() {
        // Runs only when the adapter holds no rows; the transparent background lets the fragment's
        // own background show through the empty layout.
        adapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.list_empty_layout)
        emptyView.setBackgroundColor(Color.TRANSPARENT)
        adapter.setEmptyView(emptyView)
    }
}
