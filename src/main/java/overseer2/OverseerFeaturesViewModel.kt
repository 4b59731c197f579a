/*
 * Drives a supervisor home screen as immutable state copies in a ScreenPresenter: a grid of
 * shortcut entries, three data tabs, store counts, system messages and a performance panel. The
 * init block fills the title, tabs and grid from cached login data. Refreshes call loadTableData,
 * loadSystemMessages and loadShopData; each subscribes to a repository request and, when the reply
 * code is "1", converts its data through Gson into a typed result stored in state. onPause sets a
 * shared loading flag and onResume clears it 200 ms later, and every table reply calls onResume.
 * selectTable and openSelectedTable act on the tab held in state.
 */
package overseer2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.StringUtils.getString
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.MarketingEvenActivity
import com.valtaza.agent.activity.agent.PerformanceDashboardActivity
import com.valtaza.agent.activity.agent.REDManagerActivity
import com.valtaza.agent.activity.agent.UnRegisterShopActivity
import com.valtaza.agent.activity.kpi.ActivityDataListActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.statistics.AnnualSignatureActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskActivity
import com.valtaza.agent.activity.statistics.LeadStatisticsActivity
import com.valtaza.agent.api.data.SystemMsgReq
import com.valtaza.agent.api.data.SystemMsgResp
import com.valtaza.agent.modules.ExcDataResult
import com.valtaza.agent.modules.OpenBoxDataResult
import com.valtaza.agent.modules.OrderDataNewResult
import com.valtaza.agent.modules.ShopDataResult
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.order.OrderDataActivity
import com.valtaza.agent.order.bean.SelectHomePageEven
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.mvi.ScreenPresenter
import app.repository.AgentApiClient
import app.repository.AgentOrderRepository
import tab.HomeTabItem
import app.util.AppUtils2
import app.util.showShortToast

/**
 * The Disposables returned by the subscribe calls below are never stored, and this annotation
 * silences the lint check that flags an unused subscribe result.
 */
@SuppressLint("CheckResult")
class OverseerFeaturesViewModel(
    state: OverseerFeaturesState
) : ScreenPresenter<OverseerFeaturesState>(state) {

    /**
     * Created on first use with LazyThreadSafetyMode.NONE, so initialization takes no lock. The
     * provider object supplies the instance, and this client serves the shop and tab-table
     * queries.
     */
    private val stateRepo: AgentApiClient by lazy(LazyThreadSafetyMode.NONE, StateRepositoryProvider)
    /**
     * Lazily resolved in the same unsynchronized way; it is used only for the system notice list.
     */
    private val statsRepo by lazy(LazyThreadSafetyMode.NONE, StatsRepositoryProvider)

    init {
        // Runs once per presenter, so the shortcut grid reflects the login data and offline flag
        // as they are when the screen is created and is not rebuilt on refresh.
        setState(MenuStateBuilder)
    }

    /**
     * A function object passed to lazy as its initializer; each call returns the client from
     * AgentApiClient.getInstanceLazy.
     */
    object StateRepositoryProvider : (() -> AgentApiClient) {
        override fun invoke(): AgentApiClient {
            return AgentApiClient.getInstanceLazy()
        }
    }

    /**
     * A lazy initializer for statsRepo, delegating to AgentOrderRepository.getLazyInstance.
     */
    object StatsRepositoryProvider : (() -> AgentOrderRepository) {
        override fun invoke(): AgentOrderRepository {
            return AgentOrderRepository.getLazyInstance()
        }
    }

    /**
     * Pure state reducer that sets the title, the three tabs and the shortcut grid. The grid comes
     * out as rows of exactly four AppItems, padded with empty items at the end.
     */
    object MenuStateBuilder : (OverseerFeaturesState) -> OverseerFeaturesState {
        override fun invoke(state: OverseerFeaturesState): OverseerFeaturesState {
            // May be null when nothing is cached; the safe calls below then yield the fallback
            // name and an operate_act of -1.
            val loginBean = PrefsCache.getLoginBean()
            // Both a null name and an empty name fall back to the fixed literal title.
            val name = loginBean?.user_info?.name.orEmpty().ifEmpty {
                "督查组长"
            }
            // Offline mode gets a short grid: the lead-statistics entry, plus the marketing entry
            // when operate_act is 1. That makes one or two items and always a single padded row.
            val commonlyUsed = if (AppUtils2.isOfflineMode()) {
                mutableListOf(
                    AppItem(
                        R.mipmap.ic_all_kpi,
                        getString(R.string.data_management),
                        getString(R.string.associate_store_data_txt),
                        Intent(Utils.getApp(), LeadStatisticsActivity::class.java)
                    )
                ).apply {
                    // A missing login bean or field gives -1, so only an explicit 1 adds the
                    // marketing entry.
                    val operateAct = PrefsCache.getLoginBean()?.user_info?.operate_act ?: -1
                    //运营
                    if (operateAct == 1) {
                        add(
                            AppItem(
                                R.mipmap.ic_all_hdcx,
                                getString(R.string.marketing_even_info),
                                intent = Intent(Utils.getApp(), MarketingEvenActivity::class.java)
                            )
                        )
                    }
                }
            } else {
                // The online grid starts with three fixed entries. Role and operate_act checks
                // then bring it to between six and eight items before padding.
                mutableListOf(
                    AppItem(
                        R.mipmap.ic_all_kpi,
                        getString(R.string.data_management),
                        getString(R.string.associated_store_data_txt),
                        Intent(Utils.getApp(), LeadStatisticsActivity::class.java)
                    ),
                    AppItem(
                        R.mipmap.ic_all_sale_rank,
                        getString(R.string.edit_app_item_order_data),
                        intent = Intent(Utils.getApp(), OrderDataActivity::class.java)
                    ),
                    AppItem(
                        R.mipmap.ic_all_activity_data,
                        getString(R.string.activity_data),
                        intent = Intent(Utils.getApp(), ActivityDataListActivity::class.java)
                    ),
                ).apply {
                    // Role types 7 and 81 are the only ones that get the promotions shortcut.
                    val userRoleType = PrefsCache.getRoleType()
                    if (userRoleType == 7 || userRoleType == 81) {
                        // Inserted at index 0, so promotions becomes the first cell and shifts the
                        // three fixed entries right by one.
                        add(
                            0,
                            AppItem(
                                R.mipmap.icon_kpi_activity_manager,
                                getString(R.string.promotions),
                                intent = Intent(Utils.getApp(), PromotionsActivity::class.java).apply {
                                    putExtras(
                                        Bundle().apply {
                                            // The starting value handed to PromotionsActivity
                                            // depends on role: 0 for role 7, otherwise 5, which
                                            // can only mean role 81 here.
                                            putInt("promotions_starts", if (userRoleType == 7) 0 else 5)
                                            putBoolean("show_drop_filter", true)
                                        }
                                    )
                                }
                            )
                        )
                    }
                    // Appended after any promotions insertion, so its position is fourth or fifth
                    // depending on role.
                    add(
                        AppItem(
                            R.mipmap.ic_all_signature,
                            getString(R.string.string_annual_signature_title),
                            intent = Intent(Utils.getApp(), AnnualSignatureActivity::class.java)
                        )
                    )
                    //运营
                    val operateAct = PrefsCache.getLoginBean()?.user_info?.operate_act ?: -1
                    // The same operate_act == 1 rule as in offline mode, read again from the
                    // cached login bean.
                    if (operateAct == 1) {
                        add(
                            AppItem(
                                R.mipmap.ic_all_hdcx,
                                getString(R.string.marketing_even_info),
                                intent = Intent(Utils.getApp(), MarketingEvenActivity::class.java)
                            )
                        )
                    }
                    // The dashboard and RED manager entries are added unconditionally, so they are
                    // always the last two real cells of the online grid.
                    add(
                        AppItem(
                            R.mipmap.icon_performance_dashboard,
                            StringUtils.getString(R.string.string_performance_dash_board),
                            intent = Intent(Utils.getApp(), PerformanceDashboardActivity::class.java)
                        )
                    )
                    add(
                        AppItem(
                            R.mipmap.icon_red_manager,
                            getString(R.string.string_red_manager),
                            intent = Intent(Utils.getApp(), REDManagerActivity::class.java)
                        )
                    )
                }
            }.apply {
                // The number of blanks needed to reach a multiple of four. With 6 items, (4 - 2) %
                // 4 = 2, giving 8 items; with 8 items, (4 - 0) % 4 = 0, so no padding is added.
                // The outer rem stops a full row from gaining four blanks.
                val needFill = (4 - size.rem(4)).rem(4)
                // Placeholders have icon 0, an empty title and isEmpty = true. Rendering code can
                // skip them by that flag.
                for (i in 0 until needFill) {
                    val item = AppItem(
                        icon = 0,  // 无图标
                        title = "",
                        isEmpty = true
                    )
                    add(item)
                }
            }.chunked(4)
            // The tab ids 0, 1 and 2 are the values that loadTableData and ActivityNavigator
            // switch on. The first tab starts selected.
            return state.copy(
                title = name,
                tables = listOf(
                    HomeTabItem(title = "引单数据", id = 0, selected = true), // 默认选中引单
                    HomeTabItem(title = "开箱数据", id = 1),
                    HomeTabItem(title = "兑奖数据", id = 2),
                ),
                commonApplications = commonlyUsed
            )
        }
    }

    /**
     * Holds the pending delayed loading reset so a later onResume or onPause can cancel it before
     * it fires.
     */
    private var refreshJob : Job? = null
    /**
     * Cancels the previous reset before launching a new one, so repeated calls leave one pending
     * reset and the flag clears 200 ms after the latest call.
     */
    override fun onResume() {
        refreshJob?.cancel()
        // Runs on Dispatchers.Default, so the reset reaches setState off the main thread.
        refreshJob = viewModelScope.launch(Dispatchers.Default) {
            //延迟后取消加载状态
            delay(200)
            // Clears the loading flag only; all other state fields stay as they are.
            setState(ResetStateUpdater)
        }
    }
    /**
     * An action of 1 shows the loading flag first; any other action refreshes silently. All three
     * loaders start without waiting for each other, and only the shop load reports back through
     * the callbacks.
     */
    override fun queryByRefreshLayout(action: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        // onPause also cancels any pending reset, so a reset already scheduled cannot clear the
        // new loading state early.
        if (action == 1) {
            onPause()
        }
        // Called without showLoading, so on its own it does not set the loading flag. The reply
        // still calls onResume, which clears any flag set above.
        loadTableData()
        loadSystemMessages()
        loadShopData(onSuccess, onFail)
    }
    /**
     * Shared by the lifecycle and by the loaders as the way to show loading. It cancels the
     * pending reset and then sets loading to true.
     */
    override fun onPause() {
        super.onPause()
        refreshJob?.cancel()
        // Loading stays true until some later onResume lets its 200 ms reset complete.
        setState(LoadingStateUpdater)
    }
    /**
     * Reducer used by onPause. It changes only the loading field.
     */
    object LoadingStateUpdater : (OverseerFeaturesState) -> OverseerFeaturesState {
        override fun invoke(state: OverseerFeaturesState): OverseerFeaturesState {
            return state.copy(
                loading = true,
            )
        }
    }

    /**
     * 加载系统消息
     */
    fun loadSystemMessages(next: Int = 1, limit: Int = 3) {
        // Requests the notice list with paging values next and limit, by default the first three.
        // Failures are only printed by StackTracePrinter, and the previous systemMsg stays in
        // state.
        statsRepo.fetchNoticeList(SystemMsgReq(next, limit, 0))
            .subscribe({ resp ->
                if (resp.code == "1") {
                    // Serializes the untyped data back to JSON and parses it as SystemMsgResp,
                    // turning the generic payload into a typed bean.
                    val msgBean = GsonUtils.fromJson(GsonUtils.toJson(resp.data), SystemMsgResp::class.java)
                    // A reply whose code is not "1" skips this step, so any earlier message stays
                    // on screen.
                    setState {
                        copy(
                            systemMsg = msgBean
                        )
                    }
                }
            }, StackTracePrinter)
    }

    /**
     * 加载店铺信息
     */
    fun loadShopData(
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?
    ) {
        // onSuccess fires on any reply, even one whose code is not "1". onFail fires only when the
        // request itself errors, so a refresh layout stops in both cases.
        stateRepo.queryShopData()
            .subscribe({ resp ->
                onSuccess?.invoke()
                // Only code "1" replaces storeInfoList; on other codes the previous labels stay.
                if (resp.code == "1") {
                    // The same Gson round trip, producing a ShopDataResult whose counts are
                    // formatted by AppUtils2.orDefaultText.
                    val shopInfo = GsonUtils.fromJson(GsonUtils.toJson(resp.data), ShopDataResult::class.java)
                    setState {
                        copy(
                            storeInfoList = mutableListOf(
                                Label(
                                    title = getString(R.string.associated_store),
                                    number = AppUtils2.orDefaultText(shopInfo?.relation_shop_num),
                                    tag = if (AppUtils2.isOfflineMode()){
                                        // The first label's tag is a SelectHomePageEven built with
                                        // 1 as its first argument in offline mode and 2 otherwise.
                                        // The other two labels carry Intents as tags instead.
                                        SelectHomePageEven(1, 0, 1)
                                    }else{
                                        SelectHomePageEven(2, 0, 1)
                                    }
                                ),
                                Label(
                                    title = getString(R.string.unassociated_store),
                                    number = AppUtils2.orDefaultText(shopInfo?.no_relation_shop_num),
                                    tag = Intent(Utils.getApp(), AssociatedStoreTaskActivity::class.java)
                                )
                            ).apply {
                                //非sfa门店数
                                shopInfo?.no_sfa_shop_num?.let {
                                    // The third label exists only when no_sfa_shop_num is
                                    // non-null, so the list holds two or three labels.
                                    add(
                                        Label(
                                            title = getString(R.string.home_unregister_home),
                                            number = AppUtils2.orDefaultText(shopInfo.no_sfa_shop_num),
                                            tag = Intent(Utils.getApp(), UnRegisterShopActivity::class.java)
                                        )
                                    )
                                }
                            }
                        )
                    }
                }
            }, {
                // On error the stack trace is printed and storeInfoList is left unchanged.
                onFail?.invoke()
                it.printStackTrace()
            })
    }

    /**
     * 选中table
     */
    fun selectTable(type: Int) {
        // Any int is accepted. A value matching no tab id leaves every tab unselected.
        LogUtils.d("OverseerFeaturesViewModel=>selectTable: type = "+type)
        // Exactly the tab whose id equals type is marked selected, and all others are cleared. For
        // example, type 1 selects the second tab.
        setState {
            copy(
                tables = tables.map { item ->
                    item.copy(selected = item.id == type)
                }
            )
        }
        // Passing true makes loadTableData call onPause, so the panel shows loading until the
        // reply arrives.
        loadTableData(true)
    }

    /**
     * 打开选中table
     */
    fun openSelectedTable() {
        // Reads the current state and passes it to ActivityNavigator, which starts an activity or
        // shows a toast.
        withState (ActivityNavigator)
    }

    /**
     * Maps the pending tab number to a screen. Ids 1 and 2 open the same activity and differ only
     * in the "_index" extra.
     */
    object ActivityNavigator: (OverseerFeaturesState) -> Unit {
        override fun invoke(state: OverseerFeaturesState) {
            startActivityByType(state)
        }
        private fun startActivityByType(state: OverseerFeaturesState) {
            // Null means no tab is pending, which falls to the toast branch below.
            val checkedType = state.firstPendingTableNo
            checkedType?.let {
                LogUtils.d("OverseerFeaturesViewModel=>startActivityByType: checkedType = "+checkedType)
                // The when has no else branch, so a non-null number other than 0, 1 or 2 opens
                // nothing and shows no toast.
                when(checkedType) {
                    0 -> {//引单数据
                        val intent = Intent(Utils.getApp(), OrderDataActivity::class.java)
                        ActivityUtils.startActivity(intent)
                    }
                    1 -> {//开箱数据
                        val intent = Intent(Utils.getApp(), LeadStatisticsActivity::class.java)
                        val bundle = Bundle()
                        // Index 0 is the value passed for the open-box tab.
                        bundle.putInt("_index", 0)
                        intent.putExtras(bundle)
                        ActivityUtils.startActivity(intent)
                    }
                    2 -> {//兑奖数据
                        val intent = Intent(Utils.getApp(), LeadStatisticsActivity::class.java)
                        val bundle = Bundle()
                        // Index 1 is the value passed for the redemption tab; the rest matches the
                        // open-box branch.
                        bundle.putInt("_index", 1)
                        intent.putExtras(bundle)
                        ActivityUtils.startActivity(intent)
                    }
                }
            } ?: run {
                // Shown only when no tab number is pending; the message asks the user to pick a
                // data type.
                showShortToast("请选择数据类型")
            }
        }
    }

    /**
     * 加载Table数据
     */
    private fun loadTableData(showLoading: Boolean = false) {
        // Runs inside withState, so the tab number is read from the current state before any
        // request is sent.
        withState {
            // When set, onPause raises the loading flag, and each reply path below calls onResume
            // to lower it.
            if (showLoading) {
                onPause()
            }
            // Only tab ids 0, 1 and 2 send a request. For any other value or null, nothing is
            // fetched and no onResume follows.
            when(it.firstPendingTableNo) {
                0 -> {//引单数据
                    // Inside this callback, it is the response and no longer the state, which
                    // shadows the withState parameter.
                    stateRepo.queryOrderData().subscribe({
                        // Called before the code check, so loading is cleared even when the reply
                        // carries a failure code.
                        onResume()
                        // On any code other than "1", performanceList keeps the previous tab's
                        // figures.
                        if (it.code == "1") {
                            // Values from orderData are read without null checks here, unlike the
                            // other two tabs, which use safe calls.
                            val orderData = GsonUtils.fromJson(GsonUtils.toJson(it.data), OrderDataNewResult::class.java)
                            setState {
                                // Nine cells, including two isEmpty placeholders, are split by
                                // chunked(3) into three rows. Row 1 holds amount, boxes and a
                                // blank; row 2 holds two box counts and a blank; row 3 holds three
                                // counts. Box figures are shown to one decimal place.
                                copy(
                                    performanceList = listOf(
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.today_account),
                                            numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData.tbs)),
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_order_box),
                                            numberStr = AppUtils2.formatDecimalPlaces(AppUtils2.orDefaultDecimal(orderData.ttq), 1),
                                            unit = StringUtils.getString(R.string.today_quantity_exa),
                                        ),
                                        TodaySalesPerformance(
                                            isEmpty = true,
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_red_number_box),
                                            numberStr = AppUtils2.formatDecimalPlaces(AppUtils2.orDefaultDecimal(orderData.hnNumRel), 1),
                                            unit = StringUtils.getString(R.string.today_quantity_exa),
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_red_pro_number_box),
                                            numberStr = AppUtils2.formatDecimalPlaces(AppUtils2.orDefaultDecimal(orderData.hn2NumRel), 1),
                                            unit = StringUtils.getString(R.string.today_quantity_exa),
                                        ),
                                        TodaySalesPerformance(
                                            isEmpty = true,
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_horse_number_box_new_native),
                                            numberStr = AppUtils2.formatDecimalPlaces(AppUtils2.orDefaultDecimal(orderData.zm3Num), 1),
                                            unit = StringUtils.getString(R.string.today_quantity_exa),
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_horse_new_taste),
                                            numberStr = AppUtils2.formatDecimalPlaces(AppUtils2.orDefaultDecimal(orderData.zmFlavor), 1),
                                            unit = StringUtils.getString(R.string.today_quantity_exa),
                                        ),
                                        TodaySalesPerformance(
                                            title = StringUtils.getString(R.string.home_sales_features_horse_number_bottle),
                                            numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData.zm2Num)),
                                        ),
                                    ).chunked(3)
                                )
                            }
                        }
                    }, { error ->
                        onResume()
                        // The error path also calls onResume first, so loading ends on failure
                        // too; the old figures remain.
                        error.printStackTrace()
                    })
                }
                1 -> {//开箱数据
                    // The open-box query follows the same reply pattern as tab 0: clear loading,
                    // check the code, parse, then set state.
                    stateRepo.queryOpenBoxData().subscribe({
                        onResume()
                        if (it.code == "1") {
                            // Parsed into OpenBoxDataResult, and every field below is read through
                            // a safe call.
                            val orderData = GsonUtils.fromJson(GsonUtils.toJson(it.data), OpenBoxDataResult::class.java)
                            setState {
                                // Two explicit rows of three cells each, with no placeholders and
                                // no chunking needed.
                                copy(
                                    performanceList = listOf(
                                        listOf(
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.today_open_box),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.openCustomerNum)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd1_open_box),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.openCustomerNd1Num)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd2_open_box),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.openCustomerNd2Num)),
                                            ),
                                        ),
                                        listOf(
                                            //开箱总销量
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.total_open_cart),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.totalOpenBoxNum)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd1_souvenirs),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.bn1sbq)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd2_souvenirs),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.bn2sbq)),
                                            ),
                                        )
                                    )
                                )
                            }
                        }
                    }, { error ->
                        onResume()
                        // Failure keeps the current performanceList and only prints the error.
                        error.printStackTrace()
                    })
                }
                2 -> {//兑奖数据
                    // The redemption query uses the same flow as the other two tabs.
                    stateRepo.queryExcData().subscribe({
                        onResume()
                        if (it.code == "1") {
                            // The parsed bean is ExcDataResult, even though the local name matches
                            // the other branches.
                            val orderData = GsonUtils.fromJson(GsonUtils.toJson(it.data), ExcDataResult::class.java)
                            setState {
                                // Row 1 holds the three user counts and row 2 holds the three
                                // quantities, each formatted by formatAmount.
                                copy(
                                    performanceList = listOf(
                                        listOf(
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.today_exchange_user_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exUserNum)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd1_exchange_user_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exUserNumNd1)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd2_exchange_user_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exUserNumNd2)),
                                            ),
                                        ),
                                        listOf(
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.today_exchange_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exQty)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd1_exchange_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exQtyNd1)),
                                            ),
                                            TodaySalesPerformance(
                                                title = StringUtils.getString(R.string.nd2_exchange_num),
                                                numberStr = AppUtils2.formatAmount(AppUtils2.orDefaultText(orderData?.exQtyNd2)),
                                            ),
                                        )
                                    )
                                )
                            }
                        }
                    }, { error ->
                        onResume()
                        // As in the other branches, the error is only printed after loading is
                        // cleared.
                        error.printStackTrace()
                    })
                }
            }
        }
    }

    /**
     * Reducer applied by the delayed job in onResume. It is the counterpart to
     * LoadingStateUpdater.
     */
    object ResetStateUpdater : (OverseerFeaturesState) -> OverseerFeaturesState {
        override fun invoke(state: OverseerFeaturesState): OverseerFeaturesState {
            return state.copy(
                loading = false,
            )
        }
    }

    /**
     * Shared error handler for the notice request; it logs the stack trace and does not change
     * state.
     */
    object StackTracePrinter : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            error.printStackTrace()
        }
    }
}
