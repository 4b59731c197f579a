/*
 * Shows a paged list of expired vouchers, with a header of four expired counts and a date-range
 * filter. loadPage and requestNextPage ask VoucherUsedViewModel for rows with status 2 and the
 * current timeRange. observeData receives every result through lotteryLiveData and either replaces
 * or appends rows, depending on firstLoad. Pull to refresh and DateRangeCallback both end in
 * loadPage, while reaching the list footer ends in requestNextPage. viewModel and mAdapter are
 * assigned in onViewCreated before the observer is registered.
 */
package com.valtaza.agent.activity.agent.fragment.voucherUsed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryUsageHistoryActivity
import com.valtaza.agent.api.data.LotteryData
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.VoucherUsedViewModel
import com.valtaza.base.BaseFragment
import app.util.formatNumber
import app.math.LoadMoreFooterView

/**
 * 代理中心-已过期的卡券(使用记录)
 */
class VoucherExpiredFragment : BaseFragment() {


    /**
     * The row adapter built in initView; its load-more module is switched between complete and end
     * by the observer.
     */
    private lateinit var mAdapter: BaseQuickAdapter<LotteryData, BaseViewHolder>

    companion object {}

    // 日期选择变量
    internal var timeRange: String? = null
    /**
     * The dates picked in the last range selection; handed to SelectDataDialog as the preselected
     * list and refilled in place by DateRangeCallback, so the same list instance is passed on
     * every open.
     */
    internal val selectedCalendars = ArrayList<Calendar>()
    /**
     * True means the next result replaces the rows instead of being appended; loadPage with next 0
     * sets it, and the observer clears it on every delivery, including null.
     */
    private var firstLoad = true        //首次加载
    /**
     * Assigned in onViewCreated; every load method reads it, so none of them may run before that.
     */
    private lateinit var viewModel: VoucherUsedViewModel

    override fun getLayoutId(): Int {
        return R.layout.voucher_expired_fragment
    }

    /**
     * Fills the four header counts only when the host is LotteryUsageHistoryActivity with a card
     * bag whose hn is non-null; otherwise the headers keep their layout text, and the first page
     * is requested in either case.
     */
    override fun onFirstVisible() {
        val activity = activity
        if (activity is LotteryUsageHistoryActivity) {
            val cardBag = activity.getCardBag()
            if (cardBag != null) {
                val hn = cardBag.hn
                if (hn != null) {
                    val exp_num = hn.exp_num
                    val jl_exp_num = hn.jl_exp_num
                    val cp_exp_num = hn.cp_exp_num
                    val cpjl_exp_num = hn.cpjl_exp_num

                    // Each header is a two-part span: a 13dp label in the button colour, then the
                    // formatted count at 14dp bold; plain-count rows use black and reward rows use
                    // red.
                    SpanUtils.with(
                        requireView().findViewById(R.id.couponExchangeTextView)
                    )
                        .append(StringUtils.getString(R.string.label_couponExchange))
                        .setFontSize(SizeUtils.dp2px(13f))
                        .setForegroundColor(ColorUtils.getColor(R.color.weChatButtonColor))
                        .append(exp_num.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()


                    SpanUtils.with(
                        requireView().findViewById(R.id.couponExchangeRewardTextView)
                    )
                        .append(StringUtils.getString(R.string.label_jlcouponExchange))
                        .setFontSize(SizeUtils.dp2px(13f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.agent.R.color.weChatButtonColor))
                        .append(jl_exp_num.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.agent.R.color.redColor))
                        .setBold()
                        .create()


                    SpanUtils.with(
                        requireView().findViewById(R.id.couponBoxExchangeTextView)
                    )
                        .append(StringUtils.getString(R.string.label_couponBoxExchange))
                        .setFontSize(SizeUtils.dp2px(13f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.agent.R.color.weChatButtonColor))
                        .append(cp_exp_num.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()

                    SpanUtils.with(
                        requireView().findViewById(R.id.couponBoxExchangeRewardTextView)
                    )
                        .append(StringUtils.getString(R.string.label_jlCouponBoxExchange))
                        .setFontSize(SizeUtils.dp2px(13f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.agent.R.color.weChatButtonColor))
                        .append(cpjl_exp_num.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.agent.R.color.redColor))
                        .setBold()
                        .create()


                }
            }
        }
        loadPage()
    }


    /**
     * The single sink for both first-page and next-page loads; it is bound to viewLifecycleOwner,
     * so it is removed when the view is destroyed and not stacked across view recreations.
     */
    private fun observeData() {
        viewModel.lotteryLiveData.observe(viewLifecycleOwner) {
            // The refresh animation and loading dialog are closed first, so they end whatever the
            // result is.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            // A null result keeps load-more enabled and marks it complete rather than ended, so
            // the footer can request again; the rows are left as they were.
            if (it == null) {
                mAdapter.loadMoreModule.isEnableLoadMore = true
                mAdapter.loadMoreModule.loadMoreComplete()
                firstLoad = false
                return@observe
            }
            // Re-enabled here because onRefresh turns it off while a refresh is running.
            mAdapter.loadMoreModule.isEnableLoadMore = true
            // Example: after loadPage() firstLoad is true, so a 10-item result replaces the rows;
            // a following 10-item result from requestNextPage is appended, giving 20.
            if (firstLoad) {
                firstLoad = false
                mAdapter.setList(it)
            } else {
                mAdapter.addData(it)
            }
            //数据全部加载完毕

            if (it.size < 10) {
                // Reached when a result has fewer than 10 items, e.g. 7, which is taken as the
                // last page: the footer shows its end state and stops asking for more, while 10 or
                // more keeps loading open.
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }

            // Checked against the whole adapter list, so an empty later page after earlier rows
            // does not bring up the empty view.
            if (mAdapter.data.isEmpty()) {
                showEmptyView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment and built through its no-argument constructor;
        // the same instance is returned across configuration changes.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VoucherUsedViewModel::class.java]
        // initView must run before observeData, because the observer reads the lateinit mAdapter
        // and would throw if a value arrived first.
        initView()
        observeData()
    }

    private fun initView() {
        // Implementing LoadMoreModule is what gives this adapter the loadMoreModule used
        // throughout the fragment.
        mAdapter =
            object :
                BaseQuickAdapter<LotteryData, BaseViewHolder>(com.valtaza.agent.R.layout.lottery_item),
                LoadMoreModule {
                // Binds a row with its name, order number, create and expiry times, and count; the
                // expiry field is forced visible and the icon is always the expired-voucher image.
                override fun convert(helper: BaseViewHolder, item: LotteryData) {
                    helper.setText(
                        com.valtaza.agent.R.id.orderTextView,
                        item.name
                    ).setText(
                        com.valtaza.agent.R.id.orderNumberTextView,
                        StringUtils.getString(R.string.item_order_no_tips2, item.order_no)
                    ).setText(
                        com.valtaza.agent.R.id.openTimeTextView,
                        StringUtils.getString(
                            R.string.item_order_create_time,
                            item.create_time
                        )
                    ).setText(
                        com.valtaza.agent.R.id.calculationStationTextView, item.num.toString()
                    ).setText(
                        com.valtaza.agent.R.id.expireTimeTextView,
                        StringUtils.getString(
                            R.string.item_order_expire_time,
                            item.expire_time
                        )
                    ).setGone(
                        com.valtaza.agent.R.id.expireTimeTextView,
                        false
                    ).setImageResource(
                        com.valtaza.agent.R.id.giftImageView,
                        com.valtaza.agent.R.mipmap.voucher_expired
                    )


                    // The four denomination cells share one pattern: a 10dp grey label followed by
                    // the matching num_1 to num_4 value, formatted and bold at 14dp.
                    SpanUtils.with(helper.getView(com.valtaza.agent.R.id.g50TextView))
                        .append(StringUtils.getString(R.string.voucher_g50))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_777777))
                        .append(item.num_1.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()

                    SpanUtils.with(helper.getView(com.valtaza.agent.R.id.g20TextView))
                        .append(StringUtils.getString(R.string.voucher_g20))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_777777))
                        .append(item.num_2.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()
                    SpanUtils.with(helper.getView(com.valtaza.agent.R.id.g10TextView))
                        .append(StringUtils.getString(R.string.voucher_g10))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_777777))
                        .append(item.num_3.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()
                    SpanUtils.with(helper.getView(com.valtaza.agent.R.id.g05TextView))
                        .append(StringUtils.getString(R.string.voucher_g05))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_777777))
                        .append(item.num_4.toString().formatNumber())
                        .setFontSize(SizeUtils.dp2px(14f))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .setBold()
                        .create()

                }
            }

        // Pull to refresh reloads from the first page; the observer ends the refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { onRefresh() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter
        val dividerItemDecoration =
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        // The divider drawable is transparent, so it only adds spacing between rows.
        dividerItemDecoration.setDrawable(
            ResourceUtils.getDrawable(R.drawable.transparent_line_divider)
        )
        recyclerView.addItemDecoration(dividerItemDecoration)

        // Reaching the footer calls onLoadMore, and no load is triggered while the rows do not
        // fill the screen.
        mAdapter.loadMoreModule.apply {
            this.setOnLoadMoreListener { onLoadMore() }
            this.isEnableLoadMoreIfNotFullPage = false
            this.loadMoreView = LoadMoreFooterView()
        }

        // 日期筛选按钮
        requireView().findViewById<AppCompatTextView>(R.id.timeFilteringTextView).onRxClick { view: AppCompatTextView ->
            val selectDataDialog = SelectDataDialog()
            // The dialog opens in range mode with the current selection, so it shows the range
            // picked last.
            selectDataDialog.arguments = Bundle().apply {
                putInt(
                    SelectDataDialog.SHOW_TYPE_KEY,
                    SelectDataDialog.RANGE_SELECT_TYPE
                )
                putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                putString(
                    SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.title_regular_cancel)
                )
                putSerializable("calendar_list", selectedCalendars)     //传递日历(已选列表)
            }
            // The callback gets this fragment and the clicked text view, so a confirmed range
            // updates the label, timeRange and selectedCalendars and then reloads page one.
            selectDataDialog.setListCallback(DateRangeCallback(this, view))
            selectDataDialog.show(
                childFragmentManager, javaClass.simpleName
            )
        }

    }


    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        // Load-more is turned off so that a footer load cannot run alongside the refresh; the
        // observer turns it back on when data arrives.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        loadPage()
    }

    /**
     * 上拉加载
     */
    private fun onLoadMore() {
        // Unlike loadPage, this neither resets firstLoad nor shows the loading dialog, so its
        // result is appended to the current rows.
        requestNextPage()
    }


    private fun requestNextPage() {
        // Only the status and the date filter are sent; no page index is passed from here.
        viewModel.refreshVouchers(
            status = 2, time = timeRange
        )
    }

    /**
     * next defaults to 0, the first page, and then firstLoad is set so that the result replaces
     * the rows; any other value leaves firstLoad as it is. timeRange is null when no range is
     * chosen.
     */
    fun loadPage(next: Int = 0) {
        if (next == 0) {
            firstLoad = true
        }
        loading?.showWithDelay()
        viewModel.loadVouchers(
            next = next,
            status = 2,
            time = timeRange
        )
    }


    /**
     * 显示空界面
     */
    private fun showEmptyView() {
        // The empty view is enabled and a new one is inflated on each call; its background is
        // cleared so the fragment background shows through.
        mAdapter.isUseEmpty = true
        val emptyView: View = ViewUtils.layoutId2View(com.valtaza.agent.R.layout.empty_mall)
        emptyView.setBackgroundColor(Color.TRANSPARENT)
        mAdapter.setEmptyView(emptyView)
    }

}
