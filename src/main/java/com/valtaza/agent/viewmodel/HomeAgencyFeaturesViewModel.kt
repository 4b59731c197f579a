/*
 * Builds the agent home page data: today's sales figures, task counters with the screens they
 * open, a notice count, promotion info and the list of shortcut features. loadHomeData is the
 * entry point. It starts the network loaders and fills the shortcut list at once, while each
 * loader publishes to its own SingleLiveEvent only when the server returns code "1". Responses
 * become typed models by writing data to JSON and reading it back with Gson. The role type from
 * PrefsCache, the offline-mode flag and the login's operate_act value decide what is loaded and
 * which entries appear, and every subscription goes into one CompositeDisposable that is cleared
 * in onCleared.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import app.repository.AgentApiClient
import app.util.formatNumber
import app.util.CommonUtils.isOfflineMode
import app.util.keepDecimals
import app.util.toDecimalText
import app.util.toIntOrDefault
import app.util.toNumberText
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.agent.MarketingEvenActivity
import com.valtaza.agent.activity.agent.PerformanceDashboardActivity
import com.valtaza.agent.activity.agent.REDManagerActivity
import com.valtaza.agent.activity.agent.UnRegisterShopActivity
import com.valtaza.agent.activity.agent.inviteStore.InviteStoreReviewActivity
import com.valtaza.agent.activity.checkStore.ListStoresReviewedActivity
import com.valtaza.agent.activity.checkStore.manager.SpecialStoreActivity
import com.valtaza.agent.activity.kpi.ActivityDataListActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.ShopCancelSignListActivity
import com.valtaza.agent.activity.kpi.visit.VisitReviewAppealActivity
import com.valtaza.agent.activity.reviewAppeal.BranchCompanyReviewAppealActivity
import com.valtaza.agent.activity.statistics.AnnualSignatureActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskActivity
import com.valtaza.agent.activity.statistics.LeadStatisticsActivity
import com.valtaza.agent.modules.ExcDataResult
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.modules.Notice
import com.valtaza.agent.modules.OpenBoxDataResult
import com.valtaza.agent.modules.OrderDataNewResult
import com.valtaza.agent.modules.ProInfo
import com.valtaza.agent.modules.ShopDataResult
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.modules.TodoResult
import com.valtaza.agent.order.OrderDataActivity
import com.valtaza.agent.order.bean.SelectHomePageEven
import com.valtaza.agent.order.ui.OffLineOrderCheckActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode
import kotlin.collections.arrayListOf
import kotlin.lazy
import com.valtaza.agent.R

/**
 * Suppressed for the subscribe calls; their handles are kept and released in onCleared.
 */
@SuppressLint("CheckResult")
class HomeAgencyFeaturesViewModel : ViewModel() {

    private val apiService = AgentApiClient.getInstanceLazy()
    /**
     * Holds each loader's subscription so onCleared can stop them all. Calling a loader twice adds
     * a second handle; it does not replace the first.
     */
    private val disposers = CompositeDisposable()
    /**
     * Read once when the ViewModel is created. A later role change in PrefsCache is not seen by
     * loadHomeData's fetch choices or by loadTodoData, while the shortcut block in loadHomeData
     * reads the role again.
     */
    private val agencyRoleType = PrefsCache.getRoleType()
    /**
     * Each event is created on first use, either by a getter or by a loader callback.
     * LazyThreadSafetyMode.NONE does no locking, so that first use should happen on a single
     * thread.
     */
    private val todaySalesEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<TodaySalesPerformance>>() }
    private val todoListEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MyToDo>>() }
    private val pendingTodoEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MyToDo>>() }
    private val frequentlyUsedEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<FrequentlyUsedApplications>>() }
    private val noticeEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Notice>() }
    private val proInfoEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ProInfo>() }

    /**
     * Picks the data set by tableType: 0 fetches order data as nine cells with spacers, 1 fetches
     * open-box data and 2 fetches exc data, each as six cells with no spacers. Any other value
     * starts no request and leaves todaySalesEvent unchanged. All three paths publish to the same
     * event, so when calls overlap the last response to arrive is what observers see.
     */
    fun loadTodaySales(tableType: Int) {
        // 请求接口当日业绩
        when (tableType) {
            0 -> apiService.queryOrderData()
                .subscribe({
                    // Only code "1" is handled. Any other code, like a stream error, leaves the
                    // previous value in place, and errors are only printed.
                    if (it.code == "1") {
                        // The untyped data is serialized and parsed again to get a typed result.
                        // If data is JSON null, the result is null: an empty result stands in
                        // here, and later handlers use ?. with zero defaults.
                        (GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OrderDataNewResult::class.java
                        ) ?: OrderDataNewResult()).run {
                            // List order is display order. The two isEmpty entries split the
                            // nine items into groups of 2, 2 and 3. Count fields go through
                            // formatNumber, and quantity fields keep one decimal and carry a unit
                            // label.
                            todaySalesEvent.value = listOf(
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_tbs),
                                    tbs.toNumberText().formatNumber()
                                ),
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ttq),
                                    ttq.toDecimalText().keepDecimals(1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                ),
                                TodaySalesPerformance(isEmpty = true),
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_hn_num_rel),
                                    hnNumRel.toDecimalText().keepDecimals(1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                ),
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_hn2_num_rel),
                                    hn2NumRel.toDecimalText().keepDecimals(1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                ),
                                TodaySalesPerformance(isEmpty = true),
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_zm3_num),
                                    zm3Num.toDecimalText().keepDecimals(1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                ),
                                TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_zm_flavor),
                                    zmFlavor.toDecimalText().keepDecimals(1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                ),
                                TodaySalesPerformance(StringUtils.getString(R.string.today_zm2_num), zm2Num.toNumberText().formatNumber())
                            )

                        }
                    }
                }, { it.printStackTrace() }).let(disposers::add)
            else -> {
                // The nested checks send 1 to the open-box branch below and 2 to the exc branch.
                // For example, tableType 3 fails both checks and nothing happens.
                if (tableType != 1) {
                    if (tableType == 2) {
                        apiService.queryExcData()
                            .subscribe({
                                if (it.code == "1") {
                                    (GsonUtils.fromJson(
                                        GsonUtils.toJson(it.data),
                                        ExcDataResult::class.java
                                    ) ?: ExcDataResult()).run {
                                        // Six cells: the three exUserNum fields, then the three
                                        // exQty fields, each group in the order total, Nd1, Nd2.
                                        // Values go through toString and then formatNumber, with
                                        // no decimals kept and no unit label.
                                        todaySalesEvent.value = listOf(
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_user_num),
                                                exUserNum.toString().formatNumber()
                                            ),
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_user_num_first),
                                                exUserNumNd1.toString().formatNumber()
                                            ),
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_user_num_second),
                                                exUserNumNd2.toString().formatNumber()
                                            ),
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_qty),
                                                exQty.toString().formatNumber()
                                            ),
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_qty_first),
                                                exQtyNd1.toString().formatNumber()
                                            ),
                                            TodaySalesPerformance(
                                                StringUtils.getString(R.string.today_ex_qty_second),
                                                exQtyNd2.toString().formatNumber()
                                            ),
                                        )
                                    }
                                }
                            }, { it.printStackTrace() }).let(disposers::add)
                    }
                } else {
                    apiService.queryOpenBoxData()
                        .subscribe({
                            if (it.code == "1") {
                                (GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    OpenBoxDataResult::class.java
                                ) ?: OpenBoxDataResult()).run {
                                    // The open-customer counts (total, Nd1, Nd2) come first, then
                                    // totalOpenBoxNum, bn1sbq and bn2sbq. As in the exc branch,
                                    // values use plain toString and formatNumber with no unit.
                                    todaySalesEvent.value = listOf(
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_open_shop),
                                            openCustomerNum.toString().formatNumber()
                                        ),
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_open_shop_first),
                                            openCustomerNd1Num.toString().formatNumber()
                                        ),
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_open_shop_second),
                                            openCustomerNd2Num.toString().formatNumber()
                                        ),
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_total_open_box),
                                            totalOpenBoxNum.toString().formatNumber()
                                        ),
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_open_box_first),
                                            bn1sbq.toString().formatNumber()
                                        ),
                                        TodaySalesPerformance(
                                            StringUtils.getString(R.string.today_open_box_second),
                                            bn2sbq.toString().formatNumber()
                                        )
                                    )
                                }
                            }
                        }, { it.printStackTrace() }).let(disposers::add)
                }
            }
        }
    }

    /**
     * Called only for role type 7, from loadHomeData. There is no fallback object here, unlike
     * loadTodaySales: if data is JSON null, Gson returns null and run passes that null on to
     * proInfoEvent, so observers must accept null.
     */
    fun loadProInfo() {
        apiService.queryProInfo()
            .subscribe({
                if (it.code == "1") {
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ProInfo::class.java
                    ).run {
                        proInfoEvent.value = this
                    }
                }
            }, { it.printStackTrace() }).let(disposers::add)
    }

    /**
     * Publishes the related and unrelated shop counters. A third counter for unregistered shops is
     * added only when the server sends no_sfa_shop_num, giving two or three entries.
     */
    fun loadShopData() {
        apiService.queryShopData()
            .subscribe({
                if (it.code == "1") {
                    // Gson gives null when data is JSON null, and run still executes. That is why
                    // every read below uses this?. Then each count falls back to 0, and the third
                    // check also fails, so only two entries go out.
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        ShopDataResult::class.java
                    ).run {
                        // The first entry carries a SelectHomePageEven instead of an Intent. Its
                        // arguments depend on isOfflineMode as read when the response arrives, not
                        // when the request was made.
                        todoListEvent.value = arrayListOf(
                            MyToDo(
                                StringUtils.getString(R.string.todo_relation_shop),
                                this?.relation_shop_num ?: 0,
                                if (isOfflineMode()) SelectHomePageEven(1, 0, 1) else SelectHomePageEven(2, 0, 1),
                                numberColor = ColorUtils.getColor(R.color.color_1777FE)
                            ),
                            MyToDo(
                                StringUtils.getString(R.string.todo_no_relation_shop),
                                this?.no_relation_shop_num ?: 0,
                                Intent(
                                    Utils.getApp(),
                                    AssociatedStoreTaskActivity::class.java
                                ),
                                numberColor = ColorUtils.getColor(R.color.color_1777FE),
                                viewId = R.id.feature_associated_store_task
                            )
                        ).apply {
                            // Presence decides, not value: a count of 0 still adds the entry,
                            // while a missing field drops it.
                            if (this@run?.no_sfa_shop_num != null) {
                                add(
                                    MyToDo(
                                        StringUtils.getString(R.string.todo_no_sfa_shop),
                                        this@run.no_sfa_shop_num ?: 0,
                                        Intent(Utils.getApp(), UnRegisterShopActivity::class.java),
                                        numberColor = ColorUtils.getColor(R.color.color_1777FE),
                                    )
                                )
                            }
                        }
                    }
                }
            }, { it.printStackTrace() }).let(disposers::add)
    }

    /**
     * Skipped for role type 8 by loadHomeData. One response sets both the notice count and the
     * pending list. The list has six entries for roles 7 and 81 when not in offline mode, and one
     * entry otherwise.
     */
    fun loadTodoData() {
        apiService.queryTodo()
            .subscribe({
                if (it.code == "1") {
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        TodoResult::class.java
                    ).run {
                        // order_unread_num falls back to 0 when the result or the field is null,
                        // so a notice is always published on code "1".
                        noticeEvent.value = Notice(this?.order_unread_num ?: 0)
                        pendingTodoEvent.value = arrayListOf(
                            MyToDo(
                                StringUtils.getString(R.string.todo_shop_info_pending),
                                this?.shop_info_pending_num.toIntOrDefault(),
                                Intent(Utils.getApp(), ListStoresReviewedActivity::class.java)
                                    .apply {
                                        // Passes business_or_cash 0 to the review list screen.
                                        // buildRelationShopToDo sends the same key and value to
                                        // its own screen.
                                        val bundle =
                                            Bundle().apply {
                                                putInt("business_or_cash", 0)
                                            }
                                        putExtras(bundle)
                                    },
                                viewId = R.id.feature_invite_store,
                                numberColor = ColorUtils.getColor(R.color.color_1777FE)
                            )
                        ).apply {
                            // For roles 7 and 81 outside offline mode, this block adds two entries
                            // and the block below adds three more. Both blocks test the same
                            // condition, so the final order is: shop info, relation shop, invite
                            // review, on-site order check, cancel promotion, appeal review.
                            if ((agencyRoleType == 81 || agencyRoleType == 7) && !isOfflineMode()) {
                                add(
                                    buildRelationShopToDo(this@run?.shop_pending_num)
                                )
                                // A null result or field goes through toIntOrDefault, as do the
                                // other counts in this list.
                                add(
                                    MyToDo(
                                        StringUtils.getString(R.string.todo_invite_shop_pending),
                                        this@run?.invite_shop_pending_num.toIntOrDefault(),
                                        Intent(Utils.getApp(), InviteStoreReviewActivity::class.java),
                                        numberColor = ColorUtils.getColor(R.color.color_1777FE),
                                        viewId = R.id.feature_invite_store_review
                                    )
                                )
                            }

                            if ((agencyRoleType == 7 || agencyRoleType == 81) && !isOfflineMode()) {
                                // 现场订单审核
                                val checkNum =this@run?.offline_pending_num.toIntOrDefault()
                                add(
                                    MyToDo(
                                        StringUtils.getString(R.string.todo_check_pending),
                                        checkNum,
                                        Intent(Utils.getApp(), OffLineOrderCheckActivity::class.java).apply {
                                            val bundle = Bundle().apply {
                                                putInt("un_check_batch_key", checkNum)
                                            }
                                            putExtras(bundle)
                                        },
                                        viewId = R.id.feature_offline_order_check,
                                        numberColor = ColorUtils.getColor(R.color.color_1777FE)
                                    )
                                )
                                add(
                                    MyToDo(
                                        StringUtils.getString(R.string.todo_cancel_promotion_pending),
                                        this@run?.cancel_pro_pending_num.toIntOrDefault(),
                                        Intent(Utils.getApp(), ShopCancelSignListActivity::class.java),
                                        numberColor = ColorUtils.getColor(R.color.color_1777FE),
                                        viewId = R.id.feature_shop_cancel_sign
                                    )
                                )
                                // Appeal review is the last pending entry and appears only under
                                // the same role and offline conditions as the two entries before
                                // it.
                                add(
                                    MyToDo(
                                        StringUtils.getString(R.string.appeal_review_title),
                                        this@run?.audit_appeal_num.toIntOrDefault(),
                                        Intent(Utils.getApp(), VisitReviewAppealActivity::class.java),
                                        numberColor = ColorUtils.getColor(R.color.color_1777FE),
                                        viewId = R.id.feature_visit_review_appeal
                                    )
                                )
                            }
                        }
                    }
                }
            }, { it.printStackTrace() }).let(disposers::add)
    }

    fun loadHomeData(tableType: Int) {
        loadTodaySales(tableType)
        loadShopData()
        if (agencyRoleType != 8) {
            loadTodoData()
        }
        if (agencyRoleType == 7) {
            loadProInfo()
        }
        frequentlyUsedEvent.value =
            if (isOfflineMode()) {
                // The offline list starts with data management using the "more" description and
                // has at most two shortcuts.
                arrayListOf(
                    FrequentlyUsedApplications(
                        R.mipmap.icon_home_sales_features_data_management,
                        StringUtils.getString(R.string.feature_data_management),
                        Intent(Utils.getApp(), LeadStatisticsActivity::class.java),
                        StringUtils.getString(R.string.feature_lead_statistics_more),
                        R.id.feature_lead_statistics
                    )
                ).apply {
                    // A login without user_info or operate_act becomes -1, so only an explicit 1
                    // adds the marketing shortcut.
                    val operateAct = PrefsCache.getLoginBean()?.user_info?.operate_act ?: -1
                    // 营销活动
                    if (operateAct == 1) {
                        add(
                            FrequentlyUsedApplications(
                                R.mipmap.icon_home_sales_features_marketing_even,
                                StringUtils.getString(R.string.feature_marketing_event),
                                Intent(Utils.getApp(), MarketingEvenActivity::class.java),
                                viewId = R.id.feature_marketing_event
                            )
                        )
                    }
                }
            } else {
                // Base online list of three shortcuts; the role and operate_act checks below add
                // to it. Example: role 81 with operate_act 1 ends with eight shortcuts:
                // promotions, data management, order data, activity data, annual signature,
                // marketing, performance dashboard and RED manager.
                arrayListOf(
                    FrequentlyUsedApplications(
                        R.mipmap.icon_home_sales_features_data_management,
                        StringUtils.getString(R.string.feature_data_management),
                        Intent(Utils.getApp(), LeadStatisticsActivity::class.java),
                        StringUtils.getString(R.string.feature_lead_statistics_desc),
                        R.id.feature_lead_statistics
                    ),
                    FrequentlyUsedApplications(
                        R.mipmap.icon_home_sales_features_order_data,
                        StringUtils.getString(R.string.feature_order_data_title),
                        Intent(Utils.getApp(), OrderDataActivity::class.java),
                        viewId = R.id.feature_order_data
                    ),
                    FrequentlyUsedApplications(
                        R.mipmap.icon_home_sales_features_activity_data,
                        StringUtils.getString(R.string.feature_activity_data),
                        Intent(Utils.getApp(), ActivityDataListActivity::class.java),
                        viewId = R.id.feature_activity_data
                    )
                ).apply {
                    // Reads the role again and shadows the field, so the checks in this block
                    // follow PrefsCache at call time even if the role changed after the ViewModel
                    // was created.
                    val agencyRoleType=PrefsCache.getRoleType()
                    if (agencyRoleType == 7 || agencyRoleType == 81) {
                        // Inserted at index 0 so the promotions shortcut leads the list for roles
                        // 7 and 81.
                        add(
                            0,
                            FrequentlyUsedApplications(
                                R.mipmap.icon_home_sales_features_activity_record,
                                StringUtils.getString(R.string.feature_activity_record),
                                Intent(Utils.getApp(), PromotionsActivity::class.java).apply {
                                    val bundle = Bundle().apply {
                                        // promotions_starts is 0 for role 7 and 5 for role 81.
                                        // show_drop_filter is true for both.
                                        when(agencyRoleType){
                                            7 -> putInt("promotions_starts", 0)
                                            81 -> putInt("promotions_starts", 5)
                                            else -> {}
                                        }
                                        putBoolean("show_drop_filter", true)
                                    }
                                    putExtras(bundle)
                                },

                                viewId = R.id.feature_promotions
                            )
                        )
                    }
                    // Annual signature is added for every online role, right after the base three
                    // or after promotions plus the base three.
                    add(
                        FrequentlyUsedApplications(
                            R.mipmap.icon_home_sales_features_annual_signature_data,
                            StringUtils.getString(R.string.feature_annual_signature_data),
                            Intent(Utils.getApp(), AnnualSignatureActivity::class.java),
                            viewId = R.id.feature_annual_signature
                        )
                    )
                    // A missing operate_act skips the check here. This matches the -1 default in
                    // the offline branch, where only an explicit 1 counts.
                    PrefsCache.getLoginBean()?.user_info?.operate_act?.let {
                        // 营销活动
                        if (it == 1) {
                            add(
                                FrequentlyUsedApplications(
                                    R.mipmap.icon_home_sales_features_marketing_even,
                                    StringUtils.getString(R.string.feature_marketing_event),
                                    Intent(Utils.getApp(), MarketingEvenActivity::class.java),
                                    viewId = R.id.feature_marketing_event
                                )
                            )
                        }
                    }
                    // Performance dashboard and RED manager follow for every online role, after
                    // the optional marketing shortcut.
                    add(
                        FrequentlyUsedApplications(
                            R.mipmap.icon_performance_dash_board,
                            StringUtils.getString(R.string.feature_performance_dashboard),
                            Intent(Utils.getApp(), PerformanceDashboardActivity::class.java),
                            viewId = R.id.feature_performance_dashboard
                        )
                    )
                    add(
                        FrequentlyUsedApplications(
                            R.mipmap.icon_red_manager,
                            StringUtils.getString(R.string.feature_red_manager),
                            tag = Intent(Utils.getApp(), REDManagerActivity::class.java),
                            viewId = R.id.feature_red_manager
                        )
                    )
                    // Role 8, which also skips loadTodoData, gets the review appeal shortcut as
                    // the last entry. With operate_act other than 1, its list has seven items:
                    // data management, order data, activity data, annual signature, performance
                    // dashboard, RED manager and review appeal.
                    if (agencyRoleType == 8) {
                        add(
                            FrequentlyUsedApplications(
                                icon = R.mipmap.icon_review_appeal,
                                title = StringUtils.getString(R.string.review_appeal_title),
                                viewId = R.id.feature_write_off,
                                tag = Intent(
                                    Utils.getApp(),
                                    BranchCompanyReviewAppealActivity::class.java
                                )
                            )
                        )
                    }
                }
            }
    }

    /**
     * Builds the relation-shop review entry used by loadTodoData for roles 7 and 81. A null count
     * goes through toIntOrDefault, and the Intent opens SpecialStoreActivity with business_or_cash
     * 0, like the shop-info entry.
     */
    private fun buildRelationShopToDo(number: Int?) =
        MyToDo(
            "关联店铺审核(家)",
            number.toIntOrDefault(),
            Intent(
                Utils.getApp(),
                SpecialStoreActivity::class.java
            ).apply {
                val bundle = Bundle().apply {
                    putInt("business_or_cash", 0)
                }
                putExtras(bundle)
            },
            numberColor = ColorUtils.getColor(R.color.color_1777FE),
            viewId = R.id.feature_invite_store
        )

    /**
     * clear disposes every pending request, so no callback writes to an event after the ViewModel
     * is gone. Unlike dispose, clear leaves the composite able to accept new handles.
     */
    override fun onCleared() {
        disposers.clear()
        super.onCleared()
    }

    /**
     * Each getter returns the event itself, not a read-only LiveData, and calling it creates the
     * event if no loader has done so yet.
     */
    fun getFrequentlyUsedLiveData() = frequentlyUsedEvent

    fun getProInfoLiveData() = proInfoEvent

    fun getNoticeLiveData() = noticeEvent

    fun getTodaySalesLiveData() = todaySalesEvent

    fun getTodoListLiveData() = todoListEvent

    fun getPendingTodoLiveData() = pendingTodoEvent
}
