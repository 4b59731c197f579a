/*
 * Shows an agent's account summary and a paged ledger of balance entries, with buttons that open
 * recharge, withdrawal, bill-detail and in-transit order screens. onViewCreated builds three view
 * models, then the adapter and click handlers, then subscribes to their LiveData; onResume asks
 * for the ledger and the account each time the screen comes back. Ledger data flows from
 * loadBalanceList through AgentViewModel.fetchBalanceList into the balanceList observer, which
 * uses the shared pageIndex to choose between replacing and appending rows. The account response
 * drives showAccountInfo, which stores toUse and may request the certification info whose observer
 * restyles the recharge and withdraw buttons.
 */
package com.valtaza.agent.activity.agent.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.AmountRechargeActivity
import com.valtaza.agent.activity.agent.BillDetailsActivity
import com.valtaza.agent.activity.agent.WithdrawNewActivity
import com.valtaza.agent.activity.agent.WithdrawalDetailsActivity
import com.valtaza.agent.activity.virtualOrder.BillDetailsVirtualActivity
import com.valtaza.agent.activity.virtualOrder.PlacingOrderActivity
import com.valtaza.agent.api.data.QueryAccountBean
import com.valtaza.agent.api.data.QueryBalanceBean
import com.valtaza.agent.modules.DeliveryObj
import com.valtaza.agent.order.ui.OnWayEmptyOrderActivity
import com.valtaza.agent.order.ui.OnWayOrderActivity
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.OrderTransitDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.math.BigDecimal
import viewext.onClick

/**
 * Every view lookup goes through requireView, which throws when the fragment has no view, so these
 * handlers and observers must only run while the view exists.
 */
class AmountBalanceFragment : BaseFragment() {

    /**
     * Assigned a BalanceAdapter in initRecyclerView; it is lateinit, so any path that touches it
     * before onViewCreated throws.
     */
    private lateinit var balanceAdapter: BaseDelegateMultiAdapter<QueryBalanceBean, BaseViewHolder>
    /**
     * All three view models are scoped to this fragment through a plain NewInstanceFactory, so
     * each needs a no-argument constructor.
     */
    private lateinit var agentViewModel: AgentViewModel
    private lateinit var certificationViewModel: CertificationViewModel
    private lateinit var newOrderViewModel: NewOrderViewModel
    /**
     * Holds the spinner position and is sent as the type filter with every ledger request;
     * positions 0 to 2 line up with the ids of the entries built in setupDeliveryTypeSpinner.
     */
    private var selectedType = 0
    /**
     * Sum of the pay_num counts from the latest wayOrder response; it decides which screen the
     * in-transit price opens.
     */
    private var onWayOrderCount = 0
    /**
     * Stays false until the spinner's first selection callback has been swallowed.
     */
    private var spinnerReady = false
    /**
     * Page that the next ledger fetch requests; it is reset to 1 on a fresh load and moved to the
     * server's next value after each non-empty page.
     */
    private var pageIndex = 1
    private val deliveryTypes: MutableList<DeliveryObj> = ArrayList()
    /**
     * Taken from the account response; 1 switches the recharge button to another label and target,
     * and any other value, null included, keeps the recharge behaviour.
     */
    private var toUse: Int? = 0

    override fun getLayoutId(): Int = R.layout.fragment_amount_balance

    override fun onFirstVisible() {}

    /**
     * Reloads the first ledger page and the account on every resume, so figures are current after
     * returning from another screen. This relies on onViewCreated having already built the adapter
     * and the view models.
     */
    override fun onResume() {
        super.onResume()
        loadBalanceList()
        agentViewModel.fetchAccount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        agentViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]
        certificationViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CertificationViewModel::class.java]
        newOrderViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]

        // initRecyclerView must run before the observers are attached and before onResume, because
        // both the observers and loadBalanceList use balanceAdapter.
        initRecyclerView()
        observeViewModels()
    }

    /**
     * Rebuilds the three filter entries on each call. deliveryTypes is cleared first so a repeat
     * call does not duplicate them, and their names are bound to the spinner in list order.
     */
    private fun setupDeliveryTypeSpinner() {
        val typeNames = ArrayList<String>()

        deliveryTypes.clear()
        deliveryTypes.add(0, DeliveryObj(0, "全部收支", ""))
        deliveryTypes.add(1, DeliveryObj(1, "收入", ""))
        deliveryTypes.add(2, DeliveryObj(2, "支出", ""))

        deliveryTypes.forEach { obj ->
            obj.name?.let { name -> typeNames.add(name) }
        }

        // With no attached context the adapter is null and the spinner is left without items.
        val spinnerAdapter = context?.let {
            ArrayAdapter(it, R.layout.spinner_itme_layout, typeNames)
        }?.apply {
            setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        }

        requireView().findViewById<AppCompatSpinner>(R.id.ap_type_amount)
            ?.adapter = spinnerAdapter
        // Selecting position 0 up front matches the initial selectedType of 0.
        requireView().findViewById<AppCompatSpinner>(R.id.ap_type_amount)?.setSelection(0)
        requireView().findViewById<AppCompatSpinner>(R.id.ap_type_amount).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The click event is posted before the skip check, so the first automatic
                    // callback is reported too.
                    postBuriedClickEvent("ap_type_amount")
                    // The first callback comes from the initial selection and is skipped.
                    if (!spinnerReady) {
                        spinnerReady = true
                        return
                    }
                    if (spinnerReady) {
                        // A new filter always restarts at page 1, because loadBalanceList is
                        // called with its default argument.
                        selectedType = position
                        loadBalanceList()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Inflated without attaching, with the list used as parent only for layout params; it is shown
     * while offline, and its retry button runs a first-page load again.
     */
    private fun createEmptyView(): View {
        val emptyView: View = layoutInflater.inflate(
            R.layout.layout_empty_with_net_work,
            requireView().findViewById<RecyclerView>(R.id.rw_amount_balance_list),
            false
        )
        emptyView.findViewById<Button>(R.id.btnRetryNetWork).onClick {
            loadBalanceList()
        }
        return emptyView
    }

    private fun observeViewModels() {
        // Every response, even a failed one, ends the loading indicator and pull-to-refresh, and
        // turns load-more back on after onRefresh turned it off.
        agentViewModel.balanceList.observe(viewLifecycleOwner) { responWrap ->
            loading?.dismissWithDelay()
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_balance).finishRefresh()
            balanceAdapter.loadMoreModule.isEnableLoadMore = true
            // A null wrapper or null data only ends load-more and leaves the rows already shown
            // untouched.
            if (responWrap == null) {
                balanceAdapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }

            if (responWrap.data == null) {
                balanceAdapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }

            when (responWrap.code) {
                "1" -> {
                    // An empty page ends paging. On the first page it also clears stale rows and
                    // restores the plain empty layout, which replaces the offline retry view if
                    // that was set.
                    if (responWrap.data?.list.isNullOrEmpty()) {
                        balanceAdapter.loadMoreModule.loadMoreEnd(false)
                        if (pageIndex == 1) {
                            balanceAdapter.setList(emptyList())
                            balanceAdapter.setEmptyView(R.layout.layout_empty)
                        }
                        return@observe
                    }

                    responWrap.data?.list?.let { items ->
                        if (pageIndex == 1 || pageIndex == responWrap.data?.next) {
                            balanceAdapter.setList(items)
                        } else {
                            balanceAdapter.addData(items)
                        }
                        // Fewer than 10 rows is treated as the last page. A full page of 10 keeps
                        // load-more open, and if the following fetch returns an empty list, the
                        // empty branch above ends paging.
                        if (items.size < 10) {
                            balanceAdapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            balanceAdapter.loadMoreModule.loadMoreComplete()
                        }
                        // A missing next value resets paging to 1, so a later load-more fetches
                        // page 1 again and replaces the list.
                        pageIndex = responWrap.data?.next ?: 1
                    }
                }

                "0" -> {
                    // Code 0 marks load-more as failed so the adapter can offer a retry, and shows
                    // the server message; any other code is ignored.
                    balanceAdapter.loadMoreModule.loadMoreFail()
                    ToastUtils.showLong(responWrap.msg)
                }
            }
        }

        agentViewModel.accountInfo.observe(this) { responWrap ->
            if (responWrap == null) return@observe
            // Code 1 with data fills the summary through showAccountInfo; code 1 without data and
            // code 0 only show a toast.
            when (responWrap.code) {
                "1" -> {
                    if (responWrap.data != null) {
                        responWrap.data?.let { showAccountInfo(it) }
                    } else {
                        ToastUtils.showLong("数据异常")
                    }
                }

                "0" -> ToastUtils.showLong(responWrap.msg)
            }
        }

        newOrderViewModel.wayOrder.observe(this) { responWrap ->
            if (responWrap == null) return@observe
            // A response without data keeps the previous count.
            responWrap.data?.let { wayOrderResp ->
                onWayOrderCount =
                    (wayOrderResp.status_1?.pay_num ?: 0) +
                        (wayOrderResp.status_2?.pay_num ?: 0) +
                        (wayOrderResp.status_3?.pay_num ?: 0)
            }
        }

        // This is only requested from showAccountInfo when toUse is not 1, so this observer sets
        // the recharge button only in that case.
        certificationViewModel.citicInfoEvent.observe(this) { responWrap ->
            if (responWrap == null) return@observe
            when (responWrap.code) {
                "1" -> {
                    responWrap.data?.let {
                        // A positive status shows recharge with its recharge label and gives
                        // withdraw indigo text on a white background. A zero, negative or null
                        // status hides recharge and gives withdraw white text on deep blue, and
                        // code 0 below does the same.
                        if ((it.status ?: 0) > 0) {
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge)
                                .visibility = View.VISIBLE
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge)
                                .setText("充值")
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                                .setTextColor(ColorUtils.getColor(R.color.app_indigo))
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                                .setBackgroundResource(R.drawable.bg_btn_radius_white_agent)
                        } else {
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge)
                                .visibility = View.GONE
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                                .setTextColor(ColorUtils.getColor(R.color.white))
                            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                                .setBackgroundResource(R.drawable.bg_round_deepblue)
                        }
                    }
                }

                "0" -> {
                    requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge)
                        .visibility = View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                        .setTextColor(ColorUtils.getColor(R.color.white))
                    requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw)
                        .setBackgroundResource(R.drawable.bg_round_deepblue)
                }
            }
        }
    }

    private fun showTransitDialog() {
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        OrderTransitDialog().show(childFragmentManager, "transit_dialog")
    }

    /**
     * Shows the fee row and writes two lines, each with a label, a struck-through merchant value,
     * then the system value in a darker colour. Fees are divided by 100 before formatting:
     * merchantFee 60 gives 0.6, which is formatted and followed by a percent sign. The second line
     * places the formatted service amounts inside a currency string resource.
     */
    private fun BaseViewHolder.bindFeeSpans(item: QueryBalanceBean) {
        // Undoes the hide applied at the start of convert for main rows.
        setGone(R.id.rl_left_subsidy, false)

        val merchantPct = item.merchantFee / 100f
        val sysPct = item.sysFee / 100f

        SpanUtils.with(getView<AppCompatTextView>(R.id.tv_withdraw_service_charge_txt))
            .append(StringUtils.getString(R.string.商户结算))
            .setForegroundColor(ColorUtils.getColor(R.color._8E919E))
            .setFontSize(12, true)
            .appendSpace(20)
            .append("${AppUtils2.formatAmount(merchantPct.toString())}%")
            .setStrikethrough()
            .setForegroundColor(ColorUtils.getColor(R.color._8E919E))
            .setFontSize(12, true)
            .appendSpace(20)
            .append("${AppUtils2.formatAmount(sysPct.toString())}%")
            .setForegroundColor(ColorUtils.getColor(R.color._505262))
            .setFontSize(12, true)
            .create()

        val merchantFeeAmt = AppUtils2.formatAmount(item.merchantServiceAmount.toString())
        val sysFeeAmt = AppUtils2.formatAmount(item.sysServiceAmount.toString())

        SpanUtils.with(getView<AppCompatTextView>(R.id.tv_withdraw_service_charge))
            .append(StringUtils.getString(R.string.系统结算))
            .setForegroundColor(ColorUtils.getColor(R.color._8E919E))
            .setFontSize(12, true)
            .appendSpace(20)
            .append(StringUtils.getString(R.string.价格_rmb, merchantFeeAmt))
            .setStrikethrough()
            .setForegroundColor(ColorUtils.getColor(R.color._8E919E))
            .setFontSize(12, true)
            .appendSpace(20)
            .append(StringUtils.getString(R.string.价格_rmb, sysFeeAmt))
            .setForegroundColor(ColorUtils.getColor(R.color._505262))
            .setFontSize(12, true)
            .create()
    }

    private fun showAccountInfo(bean: QueryAccountBean) {
        // Total balance: a small black currency label, then the formatted balance in larger bold
        // text.
        requireView().findViewById<AppCompatTextView>(R.id.tv_amount_money_all).let {
            SpanUtils.with(it)
                .append(getString(R.string.标注_rmb))
                .setForegroundColor(ColorUtils.getColor(R.color.black))
                .setFontSize(18, true)
                .appendSpace(6)
                .append(AppUtils2.formatAmount(bean.balance.toString()))
                .setForegroundColor(ColorUtils.getColor(R.color.black))
                .setFontSize(30, true)
                .setBold()
                .create()
        }

        // Fills the balance_service_price template with the formatted totalSubsidyAmount.
        requireView().findViewById<AppCompatTextView>(R.id.tv_balance_service_price).setText(
            StringUtils.getString(
                R.string.balance_service_price,
                AppUtils2.formatAmount(bean.totalSubsidyAmount.toString())
            )
        )

        // The value shown in tv_amount_left_subsidy is balance minus cashFrozenAmount, computed
        // with BigDecimal; for example, 150.00 minus 50.00 gives 100.00. The frozen amount itself
        // goes in the next field.
        val balanceFee = BigDecimal(bean.balance)
                .subtract(BigDecimal(bean.cashFrozenAmount))
        setBalanceText(
            requireView().findViewById(R.id.tv_amount_left_subsidy),
            AppUtils2.formatAmount(balanceFee.toString())
        )

        setBalanceText(
            requireView().findViewById(R.id.tv_amount_left_withdraw),
            AppUtils2.formatAmount(bean.cashFrozenAmount.toString())
        )

        // The in-transit amount uses colour _FF6B35 and waitSettlementAmount; tapping this view
        // opens an order list based on onWayOrderCount.
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_order_in_transit_price))
            .append(getString(R.string.标注_rmb))
            .setForegroundColor(ColorUtils.getColor(R.color._FF6B35))
            .setFontSize(14, true)
            .appendSpace(6)
            .append(AppUtils2.formatAmount(bean.waitSettlementAmount.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color._FF6B35))
            .setFontSize(20, true)
            .setBold()
            .create()

        // Publishes inCashingNum on the app-wide LiveDataBus under cashing_num for any subscriber
        // listening on that key.
        LiveDataBus.getInstance().with("cashing_num", Int::class.java).setValue(bean.inCashingNum)

        toUse = bean.toUse
        // When toUse is 1, the certification request is skipped and recharge is forced visible
        // with the other label. Otherwise the citicInfoEvent observer sets the buttons once that
        // info arrives.
        if (toUse != 1) {
            certificationViewModel.loadCiticInfo()
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge).setText("去使用")
        }
        // Runs last, so the user-status rule decides withdraw visibility; the citicInfoEvent
        // observer changes only the withdraw button's colours, never its visibility.
        updateWithdrawVisibility()
    }

    /**
     * Wires the list, refresh, load-more and button handlers, then the spinner, all before any
     * observer or resume-triggered load runs.
     */
    private fun initRecyclerView() {
      balanceAdapter = BalanceAdapter()
        requireView().findViewById<RecyclerView>(R.id.rw_amount_balance_list)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rw_amount_balance_list)
            .adapter = balanceAdapter
        // Pull-to-refresh reloads page 1, with load-more paused until the response arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_balance).setOnRefreshListener {
            onRefresh(it)
        }
        balanceAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        balanceAdapter.setEmptyView(R.layout.layout_empty)

        balanceAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only child views registered through addChildClickViewIds trigger this, which in
                // BalanceAdapter is btn_balance_invoice; the row's itemType picks the detail
                // screen.
                val item = adapter.data[position] as QueryBalanceBean
                postBuriedClickEvent("balance_list")
                when (item.itemType) {
                    // These types open BillDetailsActivity and pass both the relation id and the
                    // type.
                    1, 3, 5, 6, 7, 8 -> {
                        val intent = Intent(activity, BillDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("relation_id", item.relationId)
                        bundle.putInt("balance_item_type", item.itemType)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    2 -> {
                        val intent = Intent(activity, WithdrawalDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("relation_id", item.relationId)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    // Entries of type 11 and 12 use different extra keys, _pro_id and _key_type;
                    // types not listed in this when do nothing on click.
                    11, 12 -> {
                        val intent = Intent(requireContext(), BillDetailsVirtualActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("_pro_id", item.relationId)
                        bundle.putInt("_key_type", item.itemType)
                        intent.putExtras(bundle)
                        ActivityUtils.startActivity(intent)
                    }
                }
            }
        })

        // The target follows toUse as stored from the last account response: 1 opens
        // PlacingOrderActivity, and anything else opens AmountRechargeActivity.
        requireView().findViewById<AppCompatButton>(R.id.btn_amount_recharge).onClick {
            if (toUse != 1) {
                AmountRechargeActivity.start(requireContext())
            } else {
                ActivityUtils.startActivity(
                    Intent(requireContext(), PlacingOrderActivity::class.java),
                )
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw).onClick {
            val intent = Intent(activity, WithdrawNewActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Withdraw_type", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_in_transit_title).onClick {
            showTransitDialog()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_order_in_transit_price).onClick {
            // Uses onWayOrderCount from the last wayOrder response; before any response arrives it
            // is 0, so the empty-order screen opens.
            if (onWayOrderCount > 0) {
                OnWayOrderActivity.start(requireActivity(), 0)
            } else {
                OnWayEmptyOrderActivity.start(requireActivity())
            }
        }
        setupDeliveryTypeSpinner()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is turned off during a refresh so scrolling cannot request a later page while
        // page 1 reloads; the balanceList observer turns it back on.
        balanceAdapter.loadMoreModule.isEnableLoadMore = false
        loadBalanceList()
    }

    private fun onLoadMore() {
        // Passes the page stored from the last response; a nonzero value stops loadBalanceList
        // from resetting pageIndex.
        loadBalanceList(pageIndex)
    }

    /**
     * next only works as a flag: 0 means a fresh first-page load, and the request always uses
     * pageIndex. Each call also refreshes the in-transit order count.
     */
    private fun loadBalanceList(next: Int = 0) {
        // Offline: ends the refresh, fails a pending load-more, swaps in the retry empty view and
        // returns without a request, leaving pageIndex unchanged.
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_amount_balance).finishRefresh()
            if (next != 0) {
                balanceAdapter.loadMoreModule.loadMoreFail()
            }
            balanceAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.网络异常_请检查网络)
            return
        }
        loading?.showWithDelay()
        if (next == 0) {
            pageIndex = 1
        }
        agentViewModel.fetchBalanceList(selectedType, pageIndex)
        newOrderViewModel.loadWayOrders()
    }

    /**
     * Maps each QueryBalanceBean to one of two layouts by itemType and sets the amount's sign and
     * colour per type.
     */
    private inner class BalanceAdapter :
        BaseDelegateMultiAdapter<QueryBalanceBean, BaseViewHolder>(), LoadMoreModule {
        private val mainItemType = 1
        private val subItemType = 2

        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<QueryBalanceBean>() {
                override fun getItemType(data: List<QueryBalanceBean>, position: Int): Int {
                    // Types 2, 3, 5, 6, 7, 8, 11 and 12 use the main layout; every other value, 1
                    // included, uses the sub layout.
                    return when (data[position].itemType) {
                        2, 3, 5, 6, 7, 8, 11, 12 -> mainItemType
                        else -> subItemType
                    }
                }
            })
            getMultiTypeDelegate()
                ?.addItemType(mainItemType, R.layout.listitem_balance_main)
                ?.addItemType(subItemType, R.layout.listitem_balance_sub)
            // Registers the invoice button as the only child view whose clicks reach the
            // fragment's item child click listener.
            addChildClickViewIds(R.id.btn_balance_invoice)
        }

        override fun convert(holder: BaseViewHolder, item: QueryBalanceBean) {
            if (holder.itemViewType == mainItemType) {
                holder.setText(R.id.tv_balance_title, item.itemName)
                    .setText(R.id.tv_balance_createTime, "时间：" + item.strCreateTime)
                    .getView<AppCompatTextView>(R.id.tv_balance_state)
                    .setText(item.strState)
                // The fee row starts hidden on each bind, so a recycled holder does not keep
                // another row's fee text; bindFeeSpans shows it again where needed.
                holder.setGone(R.id.rl_left_subsidy, true)

                when (item.itemType) {
                    // Types 1 and 8 get a plus sign and colour _0ecb96; fee details appear only
                    // when outMerchantType is 0.
                    1, 8 -> {
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "+" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._0ecb96))
                        }
                        if (item.outMerchantType == 0) {
                            holder.bindFeeSpans(item)
                        } else {
                            holder.setGone(R.id.rl_left_subsidy, true)
                        }
                    }

                    // Type 2 gets a minus sign and colour _FF3B30. When outMerchantType is 1 it
                    // also shows the fee lines and a line built from subsidyAmount in colour
                    // _6D7278.
                    2 -> {
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "-" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._FF3B30))
                        }
                        if (item.outMerchantType == 1) {
                            holder.bindFeeSpans(item)

                            val subsidyFormatted =
                                AppUtils2.formatAmount(item.subsidyAmount.toString())
                            SpanUtils.with(holder.getView<TextView>(R.id.tv_balance_left_subsidy))
                                .append(StringUtils.getString(R.string.总补贴))
                                .setForegroundColor(ColorUtils.getColor(R.color._6D7278))
                                .setFontSize(10, true)
                                .appendSpace(20)
                                .append(
                                    StringUtils.getString(R.string.总补贴_rmb, subsidyFormatted)
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color._6D7278))
                                .setFontSize(12, true)
                                .create()

                        } else {
                            holder.setGone(R.id.rl_left_subsidy, true)
                        }
                    }

                    // Types 3 and 7 show only a plus-signed amount, and types 5 and 6 below only a
                    // minus-signed one, with the fee row kept hidden.
                    3, 7 -> {
                        holder.setGone(R.id.rl_left_subsidy, true)
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "+" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._0ecb96))
                        }
                    }

                    5, 6 -> {
                        holder.setGone(R.id.rl_left_subsidy, true)
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "-" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._FF3B30))
                        }
                    }

                    // Types 11 and 12 rely on the hide at the start of convert for the fee row and
                    // only set the sign and colour.
                    11 -> {
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "-" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._FF3B30))
                        }
                    }

                    12 -> {
                        holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                            text = "+" + AppUtils2.formatAmount(item.amount.toString())
                            setTextColor(ColorUtils.getColor(R.color._0ecb96))
                        }
                    }
                }

                // Runs for every main row, so each rebind resets the invoice icon.
                setInvoiceIcon(holder, item)

            } else if (holder.itemViewType == subItemType) {
                holder.setText(R.id.tv_balance_title, item.itemName)
                // Sub rows fill price, sname, appOrderId and time only when itemType is 1;
                // otherwise only the title is set.
                if (item.itemType == 1) {
                    holder.getView<AppCompatTextView>(R.id.tv_balance_price).run {
                        text = "+" + AppUtils2.formatAmount(item.amount.toString())
                        setTextColor(ColorUtils.getColor(R.color._0ecb96))
                    }
                    holder.setText(R.id.tv_balance_corp_name, item.sname)
                        .setText(R.id.tv_balance_order_id, item.appOrderId)
                        .setText(R.id.tv_balance_createTime, item.strCreateTime)
                }
            }
        }

        private fun setInvoiceIcon(holder: BaseViewHolder, item: QueryBalanceBean) {
            // The icon is visible only on type 2 rows. toSafeInt turns invoiceState into a number:
            // 1, 2 and 3 pick specific icons, and anything else gets the default icon.
            holder.setGone(R.id.iv_balance_invoice, item.itemType != 2)
            when (AppUtils2.toSafeInt(item.invoiceState)) {
                1 -> holder.setImageResource(R.id.iv_balance_invoice, R.mipmap.ic_invoice_pass)
                2 -> holder.setImageResource(
                    R.id.iv_balance_invoice,
                    R.mipmap.ic_invoice_make_invoice
                )
                3 -> holder.setImageResource(R.id.iv_balance_invoice, R.mipmap.ic_invoice_reject)
                else -> holder.setImageResource(R.id.iv_balance_invoice, R.mipmap.ic_invoice)
            }
        }
    }

    /**
     * Writes the currency label at size 14 and the amount in bold at size 20, both in colour
     * _505262; the two balance breakdown fields share this.
     */
    private fun setBalanceText(textView: AppCompatTextView, money: String) {
        SpanUtils.with(textView)
            .append(getString(R.string.标注_rmb))
            .setForegroundColor(ColorUtils.getColor(R.color._505262))
            .setFontSize(14, true)
            .appendSpace(6)
            .append(money)
            .setForegroundColor(ColorUtils.getColor(R.color._505262))
            .setFontSize(20, true)
            .setBold()
            .create()
    }

    private fun updateWithdrawVisibility() {
        // Status 302 hides the withdraw button and every other status shows it; PrefsCache is read
        // each time showAccountInfo runs.
        if (PrefsCache.userStatus() == 302) {
            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_amount_withdraw).visibility = View.VISIBLE
        }
    }
}
