/*
 * Shows a paged list of card-package records for one package type, chosen through newInstance,
 * above header counts of the tickets still available of each kind. onViewCreated reads the type,
 * builds the matching adapter and header labels, and subscribes to AgentViewModel.cardList.
 * loadData sends the shared queryParams with the current nextPage, and the observer replaces or
 * appends rows depending on whether nextPage was reset to 0 before that request. Ticket counts
 * come from the CardBagSumBean held on the LiveDataBus "exchange_ticket" channel and are
 * recomputed whenever a value is posted there and on each resume. The date-range dialog,
 * pull-to-refresh and the offline retry button all restart from the first page.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.activity.agent.dialog.VoucherDetailsDialog
import com.valtaza.agent.adapter.CardPackageAdapter
import com.valtaza.agent.adapter.CardPackageHorseAdapter
import com.valtaza.agent.api.data.CardBagSumBean
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.modules.CardPackListBean
import com.valtaza.agent.modules.UserTypeBean
import com.valtaza.agent.order.bean.ItemVoucherBean
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus

/**
 * The host activity must be a LotteryActivity, because the use-voucher click casts
 * requireActivity() to it and the cast throws otherwise.
 */
class CardPackageFragment : BaseFragment() {

    private lateinit var agentViewModel: AgentViewModel

    override fun getLayoutId(): Int {
        return R.layout.common_card_package_fragment
    }

    override fun onFirstVisible() {

    }

    private lateinit var adapter: BaseQuickAdapter<CardPackListBean, BaseViewHolder>
    /**
     * Paging cursor sent as queryParams.next. 0 means the first page, and the observer then
     * replaces the list instead of appending to it. After each non-empty response it holds the
     * server's next value.
     */
    var nextPage = 0
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    var userTypes: List<UserTypeBean> = arrayListOf()
    /**
     * Single request object reused for every load. create_time is set by the date dialog and
     * cleared on refresh, while brand and next are overwritten in loadData just before each call.
     * The limit of 10 must stay in step with the size check in observeCardList that decides
     * whether more pages exist.
     */
    var queryParams: RedList = RedList(
        create_time = "",
        f_uid = 0,
        s_uid = "",
        next = 0,
        limit = 10,
    )
    /**
     * Replaced from the fragment arguments in initArguments. 1 selects CardPackageAdapter and the
     * hn counts; any other value selects CardPackageHorseAdapter, but only 1 and 2 have header,
     * count and button handling.
     */
    var packageType: Int = 1
    /**
     * Last range picked in SelectDataDialog, handed back to the dialog on the next open and
     * emptied on pull-to-refresh.
     */
    private val selectedDates = arrayListOf<Calendar>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        // initArguments must run first, because setupRecyclerView and initUi branch on
        // packageType. The adapter must exist before observeCardList, whose callback uses it.
        initArguments()
        setupRecyclerView()
        initUi()
        observeCardList()
    }

    fun observeCardList() {

        // Every response first dismisses the loading indicator and ends any pull-to-refresh, then
        // re-enables load-more, which onRefresh switched off.
        agentViewModel.cardList.observe(viewLifecycleOwner) { t ->
            loading?.dismissWithDelay()
            val cardLists = t?.list
            // A null response is handled like an empty list: no further pages are offered.
            if (cardLists.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                // An empty first page clears the old rows and shows the empty layout. An empty
                // later page keeps the rows already shown and only ends load-more.
                if (nextPage == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(R.layout.common_card_package_item_empty)
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (nextPage == 0) {
                    adapter.setList(cardLists)
                } else {
                    adapter.addData(cardLists)
                }
                // A page shorter than the 10-row limit is taken as the last one. For example, 7
                // rows ends load-more, while exactly 10 leaves it open for another request.
                if (cardLists.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                // Stores the server's cursor for the next onLoadMore call, or 0 if it is absent.
                // nextPage is only changed here and in loadData, so the nextPage == 0 checks above
                // still reflect the request that produced this response.
                nextPage = t?.next ?: 0
            }

        }
    }

    fun initUi() {
        setupClicks()
        observeExchangeTicket()
    }

    fun observeExchangeTicket() {
        // Sets the header labels per type. Type 1 shows all four counters and the box-reward row;
        // type 2 hides group_used and leaves LL_box_reward_view as the layout defines it. Other
        // types keep the layout's defaults.
        when (packageType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_tip)
                    .text = StringUtils.getString(R.string.common_card_package_tip_details)
                requireView().findViewById<TextView>(R.id.tv_change_ticket_num_info)
                    .text = StringUtils.getString(R.string.common_card_package_change_ticket)
                requireView().findViewById<TextView>(R.id.tv_using_ticket_num_info)
                    .text = StringUtils.getString(R.string.common_card_package_exchange_ticket)
                requireView().findViewById<TextView>(R.id.tv_used_ticket_num)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                requireView().findViewById<TextView>(R.id.tv_used_ticket_num_info)
                    .text = StringUtils.getString(R.string.common_card_package_reward_ticket)
                requireView().findViewById<Group>(R.id.group_used).visibility = View.VISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_box_reward_view).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_house_details).visibility =
                    View.VISIBLE
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tv_tip)
                    .text = StringUtils.getString(R.string.common_card_package_tip_details_horse)
                requireView().findViewById<TextView>(R.id.tv_change_ticket_num_info)
                    .text = StringUtils.getString(R.string.common_card_package_change_ticket)
                requireView().findViewById<TextView>(R.id.tv_using_ticket_num_info)
                    .text = StringUtils.getString(R.string.common_card_package_exchange_ticket)
                requireView().findViewById<Group>(R.id.group_used).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_house_details).visibility = View.VISIBLE

            }
        }
        // The posted value is ignored; updateTicketCounts reads the latest value back from the bus
        // itself. The fragment is the lifecycle owner passed in.
        LiveDataBus.observe(this, "exchange_ticket", CardBagSumBean::class.java) {
            updateTicketCounts()
        }

    }

    fun setupClicks() {
        // The click handler receives the clicked TextView as it, which is then used as the range
        // label.
        onRxClick(requireView().findViewById<TextView>(R.id.tv_v_select_time)) {
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putString(
                SelectDataDialog.SECOND_TEXT_KEY,
                StringUtils.getString(R.string.common_card_package_order_data)
            )
            // The current selection is passed in so the dialog can start from it. The callback
            // then replaces the selection with the list it returns.
            bundle.putSerializable("calendar_list", selectedDates)
            dialog.arguments = bundle
            dialog.setListCallback { start, end, selectList ->
                selectedDates.clear()
                selectedDates.addAll(selectList)
                // Clearing the selection restores the default label and drops the date filter.
                // Otherwise the same "start~end" string, for example "A~B", is both the label and
                // create_time.
                if (selectList.isEmpty()) {
                    it.text = StringUtils.getString(R.string.common_card_package_default_data)
                    queryParams.create_time = ""
                } else {
                    val text = "$start~$end"
                    it.text = text
                    queryParams.create_time = text
                }
                // No argument means next = 0, so a new date filter always starts from the first
                // page.
                loadData()
            }
            dialog.show(childFragmentManager, "select")
        }
        onRxClick(requireView().findViewById<TextView>(R.id.tv_house_details)) {
            // Does nothing if no CardBagSumBean has been posted to "exchange_ticket" yet. Missing
            // hn or zm fields count as 0.
            LiveDataBus.getValue("exchange_ticket", CardBagSumBean::class.java)
                ?.let { cardBagSumBean ->
                    val code = ArrayList<ItemVoucherBean>()
                    when (packageType) {
                        1 -> {
                            // For each of the four kinds (base, jl, cp, cpjl), total is num minus
                            // lock_num. noUse adds ex_num and then adds lock_num back, so it
                            // equals num + ex_num. Example: num 10, lock_num 3, ex_num 4 gives
                            // total 7 and noUse 14.
                            val totalCalibration =
                                (cardBagSumBean.hn?.num ?: 0) - (cardBagSumBean.hn?.lock_num ?: 0)
                            val totalExchange = totalCalibration + (cardBagSumBean.hn?.ex_num ?: 0)
                            val hxUseNumA = totalExchange + (cardBagSumBean.hn?.lock_num ?: 0)
                            val totalCalibrationA =
                                (cardBagSumBean.hn?.jl_num ?: 0) - (cardBagSumBean.hn?.jl_lock_num ?: 0)
                            val totalExchangeA =
                                totalCalibrationA + (cardBagSumBean.hn?.jl_ex_num ?: 0)
                            val hxUseNumAward =
                                totalExchangeA + (cardBagSumBean.hn?.jl_lock_num ?: 0)
                            val totalCalibrationB =
                                (cardBagSumBean.hn?.cp_num ?: 0) - (cardBagSumBean.hn?.cp_lock_num ?: 0)
                            val totalExchangeB =
                                totalCalibrationB + (cardBagSumBean.hn?.cp_ex_num ?: 0)
                            val hxUseNumB = totalExchangeB + (cardBagSumBean.hn?.cp_lock_num ?: 0)
                            val totalCalibrationC =
                                (cardBagSumBean.hn?.cpjl_num ?: 0) - (cardBagSumBean.hn?.cpjl_lock_num ?: 0)
                            val totalExchangeC =
                                totalCalibrationC + (cardBagSumBean.hn?.cpjl_ex_num ?: 0)
                            val hxUseNumAwardB =
                                totalExchangeC + (cardBagSumBean.hn?.cpjl_lock_num ?: 0)
                            // Row 0 sums the total, use, use_lock and noUse of the four rows added
                            // after it. The rows are inserted at explicit indices 0 to 4, matching
                            // the order in which they are added.
                            code.add(
                                0,
                                ItemVoucherBean(
                                    name = "合计",
                                    total = totalCalibration + totalCalibrationA + totalCalibrationB + totalCalibrationC,
                                    use = (cardBagSumBean.hn?.ex_num ?: 0) + (cardBagSumBean.hn?.jl_ex_num ?: 0) + (cardBagSumBean.hn?.cp_ex_num ?: 0) + (cardBagSumBean.hn?.cpjl_ex_num ?: 0),
                                    use_lock = (cardBagSumBean.hn?.lock_num ?: 0) + (cardBagSumBean.hn?.jl_lock_num ?: 0) + (cardBagSumBean.hn?.cp_lock_num ?: 0) + (cardBagSumBean.hn?.cpjl_lock_num ?: 0),
                                    noUse = hxUseNumA + hxUseNumAward + hxUseNumB + hxUseNumAwardB
                                )
                            )
                            code.add(
                                1,
                                ItemVoucherBean(
                                    name = "拉环\n兑换券",
                                    total = totalCalibration,
                                    use = cardBagSumBean.hn?.ex_num ?: 0,
                                    use_lock = cardBagSumBean.hn?.lock_num ?: 0,
                                    noUse = hxUseNumA
                                )
                            )
                            code.add(
                                2,
                                ItemVoucherBean(
                                    name = "拉环\n奖励券",
                                    total = totalCalibrationA,
                                    use = cardBagSumBean.hn?.jl_ex_num ?: 0,
                                    use_lock = cardBagSumBean.hn?.jl_lock_num ?: 0,
                                    noUse = hxUseNumAward
                                )
                            )
                            code.add(
                                3,
                                ItemVoucherBean(
                                    name = "箱内码\n兑换券",
                                    total = totalCalibrationB,
                                    use = cardBagSumBean.hn?.cp_ex_num ?: 0,
                                    use_lock = cardBagSumBean.hn?.cp_lock_num ?: 0,
                                    noUse = hxUseNumB
                                )
                            )
                            code.add(
                                4,
                                ItemVoucherBean(
                                    name = "箱内码\n奖励券",
                                    total = totalCalibrationC,
                                    use = cardBagSumBean.hn?.cpjl_ex_num ?: 0,
                                    use_lock = cardBagSumBean.hn?.cpjl_lock_num ?: 0,
                                    noUse = hxUseNumAwardB
                                )
                            )
                        }
                        2 -> {
                            // Type 2 builds the same figures from zm, but for only two kinds (base
                            // and jl). Example: num 6, lock_num 2, ex_num 1 gives total 4 and
                            // noUse 7. Row 0 sums the two rows that follow it.
                            val zmUseNum =
                                (cardBagSumBean.zm?.num ?: 0) - (cardBagSumBean.zm?.lock_num ?: 0)
                            val zmHxUseNumA = zmUseNum + (cardBagSumBean.zm?.ex_num ?: 0)
                            val zmUseNumA = zmHxUseNumA + (cardBagSumBean.zm?.lock_num ?: 0)
                            val zmUseNumB =
                                (cardBagSumBean.zm?.jl_num ?: 0) - (cardBagSumBean.zm?.jl_lock_num ?: 0)
                            val zmHxUseNumB = zmUseNumB + (cardBagSumBean.zm?.jl_ex_num ?: 0)
                            val zmUseNumBB = zmHxUseNumB + (cardBagSumBean.zm?.jl_lock_num ?: 0)
                            code.add(
                                0,
                                ItemVoucherBean(
                                    name = "合计",
                                    total = zmUseNum + zmUseNumB,
                                    use = (cardBagSumBean.zm?.ex_num ?: 0) + (cardBagSumBean.zm?.jl_ex_num ?: 0),
                                    use_lock = (cardBagSumBean.zm?.lock_num ?: 0) + (cardBagSumBean.zm?.jl_lock_num ?: 0),
                                    noUse = zmUseNumBB + zmUseNumA
                                )
                            )
                            code.add(
                                1,
                                ItemVoucherBean(
                                    name = "拉环\n兑换券",
                                    total = zmUseNum,
                                    use = cardBagSumBean.zm?.ex_num ?: 0,
                                    use_lock = cardBagSumBean.zm?.lock_num ?: 0,
                                    noUse = zmUseNumA
                                )
                            )
                            code.add(
                                2,
                                ItemVoucherBean(
                                    name = "拉环\n奖励券",
                                    total = zmUseNumB,
                                    use = cardBagSumBean.zm?.jl_ex_num ?: 0,
                                    use_lock = cardBagSumBean.zm?.jl_lock_num ?: 0,
                                    noUse = zmUseNumBB
                                )
                            )

                        }
                    }
                    // The rows reach VoucherDetailsDialog as a parcelable list under
                    // "voucher_list". Any other packageType yields an empty list.
                    VoucherDetailsDialog().apply {
                        arguments = Bundle().also {
                            it.putParcelableArrayList("voucher_list", code)
                        }
                    }.show(childFragmentManager, "details")
                }

        }
    }

    fun setupRecyclerView() {
        // This wires the use-voucher button as well as the list. getCardBag() may return null, and
        // then the click does nothing.
        onRxClick(requireView().findViewById<AppCompatButton>(R.id.btn_use_voucher)) {
            (requireActivity() as LotteryActivity).getCardBag()?.let {
                when (packageType) {
                    1 -> {
                        // Type 1 refuses when locked hx tickets are at least the hx total. For
                        // example, 5 locked of 5 shows the no-ticket toast.
                        if (it.hx_ticket_lock_num >= it.hx_ticket_num) {
                            ToastUtils.showLong(R.string.common_card_package_ticked_no)
                        } else {
                            // PrefsCache.setCoupon(0) runs before ExchangeActivity is launched in
                            // both branches. The launch is skipped if the fragment is no longer
                            // attached to a context.
                            PrefsCache.setCoupon(0)
                            context?.let { it1 -> ExchangeActivity.launch(it1) }
                        }
                    }
                    2 -> {
                        // Type 2 adds the unlocked zmlx and zmjl counts. Example: (3 − 3) + (2 −
                        // 2) = 0 refuses, while (3 − 1) + 0 = 2 opens the exchange screen.
                        if ((it.zmlx_ticket_num - it.zmlx_ticket_lock_num) + (it.zmjl_ticket_num - it.zmjl_ticket_lock_num) <= 0) {
                            ToastUtils.showLong(R.string.common_card_package_ticked_no)
                        } else {
                            PrefsCache.setCoupon(0)
                            context?.let { it1 -> ExchangeActivity.launch(it1) }
                        }
                    }
                }
            }
        }
        // The adapter type is fixed when the view is created; the observer and load-more code only
        // use its BaseQuickAdapter API.
        adapter = when (packageType) {
            1 -> {
                CardPackageAdapter()
            }
            else -> {
                CardPackageHorseAdapter()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_card_package).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_card_package).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_card_package)
            .setOnRefreshListener {
                onRefresh()
            }
        // onLoadMore requests the stored cursor. The footer is LoadMoreFooterView.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        // With this false, load-more does not trigger when the rows do not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    private fun onRefresh() {
        // Load-more is disabled so a scroll cannot start a page request during the refresh. Both
        // the observer and the offline branch of loadData turn it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        // Posts "1" on the "card_refresh_activity" channel before reloading.
        LiveDataBus.instance.with("card_refresh_activity", String::class.java).value = "1"
        requireView().findViewById<TextView>(R.id.tv_v_select_time)
            .text = StringUtils.getString(R.string.common_card_package_default_data)
        queryParams.create_time = ""
        // The label, create_time and the stored selection are all reset together, so the dialog
        // reopens with no range.
        selectedDates.clear()
        loadData()
    }

    private fun onLoadMore() {
        loadData(nextPage)
    }

    fun loadData(next: Int = 0) {
        // When offline, no request is sent. Refresh is finished, an in-progress load-more is
        // marked failed so its footer allows a retry, load-more is re-enabled, and the list shows
        // the bad-network view.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_card_package).finishRefresh()
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.card_package_check_net)
            return
        }
        // Once online again, the regular empty layout replaces any bad-network view left by an
        // earlier offline attempt.
        adapter.setEmptyView(R.layout.common_card_package_item_empty)
        // Paired with dismissWithDelay in the cardList observer.
        loading?.showWithDelay()
        // 0 and 1 both restart from the first page
        when (next) {
            0, 1 -> nextPage = 0
        }
        // brand and next are written into the shared queryParams, so they also persist for later
        // requests.
        queryParams.let {
            it.brand = packageType
            it.next = nextPage
            agentViewModel.loadRedList(it)
        }
    }

    fun createEmptyView(): View {
        // The RecyclerView is given as parent only to resolve layout params; attachToRoot is
        // false, so the view is attached later by the adapter's empty-view slot.
        val inflate = layoutInflater.inflate(
            R.layout.common_card_package_bad_net,
            requireView().findViewById<RecyclerView>(R.id.rv_card_package), false
        )
        val buildBtn = inflate.findViewById<Button>(R.id.btn_bad_net_again)
        inflate.findViewById<ConstraintLayout>(R.id.cl_empty)
            .setBackgroundResource(com.valtaza.network.R.color.white)
        // Retry loads the first page, which, if the device is still offline, builds a new
        // bad-network view.
        onRxClick(buildBtn) {
            loadData()
        }
        return inflate
    }

    /**
     * Each resume reloads the first page, which replaces any extra pages loaded earlier, and
     * refreshes the header counts from the bus.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        updateTicketCounts()
    }

    private fun updateTicketCounts() {
        // Nothing changes while no CardBagSumBean has been posted. Each counter shows num minus
        // lock_num for one kind, formatted with CommonUtils.formatNumber.
        LiveDataBus.getValue("exchange_ticket", CardBagSumBean::class.java)?.let {
            when (packageType) {
                1 -> {
                    val hxUseNumA =
                        (it.hn?.num ?: 0) - (it.hn?.lock_num ?: 0) + ((it.hn?.jl_num ?: 0) - (it.hn?.jl_lock_num ?: 0))
                    requireView().findViewById<TextView>(R.id.tv_change_ticket_num)
                        .text = CommonUtils.formatNumber(((it.hn?.num ?: 0) - (it.hn?.lock_num ?: 0)).toString())
                    requireView().findViewById<TextView>(R.id.tv_using_ticket_num)
                        .text = CommonUtils.formatNumber(((it.hn?.jl_num ?: 0) - (it.hn?.jl_lock_num ?: 0)).toString())
                    requireView().findViewById<TextView>(R.id.tv_used_ticket_num)
                        .text = CommonUtils.formatNumber(((it.hn?.cp_num ?: 0) - (it.hn?.cp_lock_num ?: 0)).toString())
                    requireView().findViewById<TextView>(R.id.tv_box_reward_num)
                        .text = CommonUtils.formatNumber(((it.hn?.cpjl_num ?: 0) - (it.hn?.cpjl_lock_num ?: 0)).toString())
                    // Type 1 total: the available counts of all four kinds. Example: 7 + 4 + 2 + 0
                    // = 13 goes to tv_v_use and decides whether the use button shows.
                    val all =
                        hxUseNumA + (((it.hn?.cp_num ?: 0) - (it.hn?.cp_lock_num ?: 0)) + ((it.hn?.cpjl_num ?: 0) - (it.hn?.cpjl_lock_num ?: 0)))
                    requireView().findViewById<TextView>(R.id.tv_v_use)
                        .text = CommonUtils.formatNumber(all.toString())
                    updateUseButton(all)
                }
                2 -> {
                    // Type 2 adds only the base and jl kinds from zm. Unlike type 1, it does not
                    // update tv_used_ticket_num or tv_box_reward_num.
                    val hxUseNumA =
                        (it.zm?.num ?: 0) - (it.zm?.lock_num ?: 0) + ((it.zm?.jl_num ?: 0) - (it.zm?.jl_lock_num ?: 0))
                    requireView().findViewById<TextView>(R.id.tv_v_use)
                        .text = CommonUtils.formatNumber(hxUseNumA.toString())
                    requireView().findViewById<TextView>(R.id.tv_change_ticket_num)
                        .text = CommonUtils.formatNumber(((it.zm?.num ?: 0) - (it.zm?.lock_num ?: 0)).toString())
                    requireView().findViewById<TextView>(R.id.tv_using_ticket_num)
                        .text = CommonUtils.formatNumber(((it.zm?.jl_num ?: 0) - (it.zm?.jl_lock_num ?: 0)).toString())
                    updateUseButton((hxUseNumA))
                }
            }
            setExpireNote(it)
        }

    }

    /**
     * The expiry notice is only shown for type 1 and only when hn.expire_notice is non-null and
     * non-empty; every other case hides the view.
     */
    fun setExpireNote(bean: CardBagSumBean) {
        if (packageType==1) {
            val expireNotice = bean.hn?.expire_notice ?: ""
            if (expireNotice.isEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_lottery_be_usable_card_package).visibility =
                    View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_lottery_be_usable_card_package).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_lottery_be_usable_card_package).text =
                    expireNotice
            }
        }else{
            requireView().findViewById<AppCompatTextView>(R.id.tv_lottery_be_usable_card_package).visibility =
                View.GONE
        }
    }

    /**
     * The button can show only for value 2 or 6. Type 1 reads PrefsCache.user() and type 2 reads
     * PrefsCache.getTabPosition(). Other values pass 0, which hides it.
     */
    fun updateUseButton(hxValue: Int) {
        when (packageType) {
            1 -> {
                when (PrefsCache.user()) {
                    2, 6 -> {
                        setUseButtonVisible(hxValue)
                    }
                    else -> {
                        setUseButtonVisible(0)
                    }
                }
            }
            2 -> {
                when (PrefsCache.getTabPosition()) {
                    2, 6 -> {
                        setUseButtonVisible(hxValue)
                    }
                    else -> {
                        setUseButtonVisible(0)
                    }
                }
            }
        }

    }

    /**
     * The button shows only for a strictly positive count, so zero or a negative result from the
     * subtractions hides it.
     */
    fun setUseButtonVisible(hxValue: Int) {
        if (hxValue > 0) {
            requireView().findViewById<AppCompatButton>(R.id.btn_use_voucher).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_use_voucher).visibility = View.GONE
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Without arguments, packageType keeps its default of 1. With arguments but no stored type,
     * getInt also returns 1.
     */
    fun initArguments() {
        arguments?.let {
            packageType = it.getInt(CARD_PACKAGE_TYPE_OFF, 1)
        }
    }

    companion object {

        private const val CARD_PACKAGE_TYPE_OFF =
            "card_package_type_off"
        /**
         * The type is stored in the arguments so it is read back by initArguments when the
         * fragment's view is created.
         */
        fun newInstance(type: Int): CardPackageFragment {
            val fragment = CardPackageFragment()
            val args = Bundle()
            args.putInt(CARD_PACKAGE_TYPE_OFF, type)
            fragment.arguments = args
            return fragment
        }
    }
}
