/*
 * Fetches the sales home screen's figures from the agent API and turns them into display items
 * that the screen observes through six event holders. Each public load method starts one request.
 * Its success handler acts only on responses whose code is "1": it converts the untyped payload
 * into a typed result, builds the list or object, and assigns it to that request's holder.
 * Failures are only printed, so a holder keeps whatever it last held. loadFeatures starts the four
 * network loads and then builds the frequently used apps list from local login data and the
 * offline-mode flag alone.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModel

import app.repository.AgentApiClient
import app.util.AppUtils2

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.Coupons7DayActivity
import com.valtaza.agent.activity.agent.AssociateSpeakerDataActivity
import com.valtaza.agent.activity.agent.MarketingEvenActivity
import com.valtaza.agent.activity.agent.OfflineCashPrizeActivity
import com.valtaza.agent.activity.agent.PerformanceDashboardActivity
import com.valtaza.agent.activity.agent.REDManagerActivity
import com.valtaza.agent.activity.agent.UnRegisterShopActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.visit.VisitReviewAppealActivity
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
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.agent.R

/**
 * Suppresses the lint warning about ignored return values, because the value returned by every
 * subscribe call here is discarded.
 */
@SuppressLint("CheckResult")
class HomeSalesFeaturesViewModel : ViewModel() {

    /**
     * One API client is shared by all load methods. Each request is subscribed once per call, with
     * no tracking of earlier calls, so calling a load method twice issues two requests, and each
     * success assigns its holder again.
     */
    private val apiService = AgentApiClient.getInstanceLazy()
    
    // 数据源
    private val salesPerformanceLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<TodaySalesPerformance>>() }
    /**
     * Like the field above, every holder here is created on first access through lazy with
     * LazyThreadSafetyMode.NONE, which does no locking. First access therefore must not happen
     * from two threads at once, or two separate holders could be created.
     */
    private val todoListLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MyToDo>>() }
    private val frequentAppsLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<FrequentlyUsedApplications>>() }
    private val shopTodoLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MyToDo>>() }
    private val noticeLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Notice>() }
    /**
     * Written only by acceptProInfo, which is reached through loadProInfo or loadFeatures.
     */
    private val proInfoLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ProInfo>() }

    // 获取数据
    fun getSalesPerformance() = salesPerformanceLive
    /**
     * Each getter returns the holder itself, not a read-only view. The screen observes it, and the
     * accept methods in this class assign to it through the same getter.
     */
    fun getTodoList() = todoListLive
    fun getFrequentlyUsedApps() = frequentAppsLive
    fun getShopTodo() = shopTodoLive
    fun getNotice() = noticeLive
    fun getProInfo() = proInfoLive

    /**
     * 加载今日销售业绩数据 - 支持不同类型
     */
    fun loadSalesPerformance(tableType: Int) {
        // Only 0 (orders), 1 (box opening) and 2 (prize exchange) are handled. Any other tableType
        // starts no request and leaves the sales performance holder unchanged. All three branches
        // publish to the same holder, so the list the screen gets depends on which branch answered
        // last.
        when (tableType) {
            0 -> { // 订单
                // On success with code "1" the handler publishes nine items. Any other code is
                // dropped without a log, and a thrown error goes to acceptOrderPerformanceError.
                apiService.queryOrderData()
                    .subscribe(
                        { result ->
                            if (result.code == "1") {
                                // The payload is untyped, so it is serialized back to JSON and
                                // parsed into the typed result. A null payload becomes the JSON
                                // text "null", which Gson parses to null, and the elvis then
                                // substitutes an empty result. The boxes below read fields through
                                // the null-to-zero helpers.
                                val orderData = GsonUtils.fromJson(
                                    GsonUtils.toJson(result.data),
                                    OrderDataNewResult::class.java
                                ) ?: OrderDataNewResult()
                                
                                // Boxes 1 and 9 are formatted with formatAmount and carry no unit.
                                // Boxes 2, 4, 5, 7 and 8 go through formatDecimalPlaces with one
                                // decimal place and the same unit string.
                                val box1 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_tbs),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(orderData.tbs))
                                )
                                
                                val box2 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ttq),
                                    AppUtils2.formatDecimalPlaces(AppUtils2.nullToZeroDouble(orderData.ttq), 1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                )

                                // A blank item with no title or value, made only with isEmpty =
                                // true. It is one of two fillers, this one and box6.
                                val box3 = TodaySalesPerformance(isEmpty = true)
                                
                                val box4 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_hn_num_rel),
                                    AppUtils2.formatDecimalPlaces(AppUtils2.nullToZeroDouble(orderData.hnNumRel), 1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                )
                                
                                val box5 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_hn2_num_rel),
                                    AppUtils2.formatDecimalPlaces(AppUtils2.nullToZeroDouble(orderData.hn2NumRel), 1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                )

                                val box6 = TodaySalesPerformance(isEmpty = true)
                                
                                val box7 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_zm3_num),
                                    AppUtils2.formatDecimalPlaces(AppUtils2.nullToZeroDouble(orderData.zm3Num), 1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                )
                                
                                val box8 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_zm_flavor),
                                    AppUtils2.formatDecimalPlaces(AppUtils2.nullToZeroDouble(orderData.zmFlavor), 1),
                                    unit = StringUtils.getString(R.string.unit_box_sub)
                                )

                                val box9 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_zm2_num),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(orderData.zm2Num))
                                )

                                // The order is fixed at nine entries: box1, box2, blank, box4,
                                // box5, blank, box7, box8, box9. The blanks sit at positions 3 and
                                // 6, so anything that reads items by position depends on this
                                // order.
                                val performances = listOf(box1, box2, box3, box4, box5, box6, box7, box8, box9)
                                
                                // 更新数据源
                                getSalesPerformance().value = performances
                            }
                        },
                        ::acceptOrderPerformanceError
                    )
            }

            1 -> { // 开箱
                // The same pattern as the order branch, with six entries and no blanks or units.
                // Every value goes through formatAmount after nullToZero.
                apiService.queryOpenBoxData()
                    .subscribe(
                        { result ->
                            if (result.code == "1") {
                                // If the payload is null, parsing gives null and an empty
                                // OpenBoxDataResult is used instead.
                                val openBoxData = GsonUtils.fromJson(
                                    GsonUtils.toJson(result.data),
                                    OpenBoxDataResult::class.java
                                ) ?: OpenBoxDataResult()
                                
                                val openShopBox1 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_open_shop),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.openCustomerNum))
                                )
                                
                                val openShopBox2 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_open_shop_first),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.openCustomerNd1Num))
                                )
                                
                                val openShopBox3 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_open_shop_second),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.openCustomerNd2Num))
                                )
                                
                                val totalOpenBox = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_total_open_box),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.totalOpenBoxNum))
                                )
                                
                                val openBoxSub1 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_open_box_first),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.bn1sbq))
                                )
                                
                                val openBoxSub2 = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_open_box_second),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(openBoxData.bn2sbq))
                                )

                                // Three store-opening counts (the total, then the two sub counts)
                                // come first, followed by the total box count and its two sub
                                // counts. This forms two groups of three.
                                val performances = listOf(
                                    openShopBox1, openShopBox2, openShopBox3,
                                    totalOpenBox, openBoxSub1, openBoxSub2
                                )
                                
                                // 发布数据到LiveEvent
                                getSalesPerformance().value = performances
                            }
                        },
                        ::acceptOpenBoxError
                    )
            }

            2 -> { // 兑奖
                // Prize exchange figures use the same flow as the other two branches. Non-"1"
                // codes are ignored, and errors go to acceptExcDataError.
                apiService.queryExcData()
                    .subscribe(
                        { result ->
                            if (result.code == "1") {
                                // An empty ExcDataResult stands in when the payload parses to
                                // null.
                                val excData = GsonUtils.fromJson(
                                    GsonUtils.toJson(result.data),
                                    ExcDataResult::class.java
                                ) ?: ExcDataResult()
                                
                                val exUserNumBox = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_user_num),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exUserNum))
                                )
                                
                                val exUserNumSub1Box = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_user_num_first),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exUserNumNd1))
                                )
                                
                                val exUserNumSub2Box = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_user_num_second),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exUserNumNd2))
                                )
                                
                                val exQtyBox = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_qty),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exQty))
                                )
                                
                                val exQtyNd1Box = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_qty_first),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exQtyNd1))
                                )
                                
                                val exQtyNd2Box = TodaySalesPerformance(
                                    StringUtils.getString(R.string.today_ex_qty_second),
                                    AppUtils2.formatAmount(AppUtils2.nullToZero(excData.exQtyNd2))
                                )

                                // Like the box-opening branch, this is two groups of three: the
                                // exchanging-user count with its two sub counts, then the exchange
                                // quantity with its two sub counts.
                                val performances = listOf(
                                    exUserNumBox, exUserNumSub1Box, exUserNumSub2Box,
                                    exQtyBox, exQtyNd1Box, exQtyNd2Box
                                )
                                
                                // 发布数据到LiveEvent
                                getSalesPerformance().value = performances
                            }
                        },
                        ::acceptExcDataError
                    )
            }
        }
    }

    /**
     * This handler and the two below only print the stack trace. No holder is updated and no error
     * state reaches the screen.
     */
    private fun acceptOrderPerformanceError(it: Throwable) {
        it.printStackTrace()
    }

    private fun acceptOpenBoxError(it: Throwable) {
        it.printStackTrace()
    }

    private fun acceptExcDataError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * 加载待办数据
     */
    fun loadTodos() {
        // 调用queryTodo获取待办数据
        apiService.queryTodo()
            .subscribe(::acceptTodos, ::acceptTodosError)
    }

    /**
     * Publishes two things from one response: the unread-order notice, then the five-entry to-do
     * list. Both are skipped when the code is not "1".
     */
    private fun acceptTodos(result: ResponWrap<Any>) {
        if (result.code == "1") {
            val todoResult = GsonUtils.fromJson(GsonUtils.toJson(result.data), TodoResult::class.java)
            
            // 处理通知数据
            getNotice().value = Notice(todoResult?.order_unread_num ?: 0)
            
            // 处理待办事项
            val todoList = arrayListOf<MyToDo>()
            
            val todo1 = MyToDo(
                StringUtils.getString(R.string.todo_promotion_pending),
                AppUtils2.nullToDefaultInt(todoResult?.pro_pending_num),
                Intent(Utils.getApp(), PromotionsActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("promotions_starts", 1)
                    })
                },
                des = StringUtils.getString(R.string.todo_go_handle),
                viewId = R.id.feature_todo_promotions
            )
            todoList.add(todo1)
            
            // Here the target is a Bundle of _class and numbered keys rather than an Intent, so
            // MyToDo accepts more than one kind of target.
            val todo2 = MyToDo(
                StringUtils.getString(R.string.todo_offline_accept),
                AppUtils2.nullToDefaultInt(todoResult?.offline_accept_num),
                Bundle().apply {
                    putString("_class", "navigationTab")
                    putInt("_key0", 0)
                    putInt("_key1", 1)
                    putInt("_key2", 1)
                },
                des = StringUtils.getString(R.string.todo_go_view),
                viewId = R.id.feature_todo_second
            )
            todoList.add(todo2)
            
            val todo3 = MyToDo(
                StringUtils.getString(R.string.todo_order_pending),
                AppUtils2.nullToDefaultInt(todoResult?.order_pending_num),
                Bundle().apply {
                    putString("_class", "navigationTab")
                    putInt("_key0", 0)
                    putInt("_key1", 2)
                    putInt("_key2", 1)
                },
                des = StringUtils.getString(R.string.todo_go_check),
                viewId = R.id.feature_todo_third
            )
            todoList.add(todo3)
            
            // This entry has no des argument, so it takes MyToDo's default for that parameter.
            val todo4 = MyToDo(
                StringUtils.getString(R.string.appeal_review_title),
                AppUtils2.nullToDefaultInt(todoResult?.audit_appeal_num),
                Intent(Utils.getApp(), VisitReviewAppealActivity::class.java),
                viewId = R.id.feature_visit_review_appeal
            )
            todoList.add(todo4)
            
            val todo5 = MyToDo(
                StringUtils.getString(R.string.todo_shop_expire_7),
                AppUtils2.nullToDefaultInt(todoResult?.shop_expire_7_num),
                Intent(Utils.getApp(), Coupons7DayActivity::class.java),
                viewId = R.id.todo7DayCouponTv,
                otherNumber = todoResult?.card_expire_7_num // 副数据显示
            )
            todoList.add(todo5)
            
            // The list always has exactly five entries in the order built above, whatever the
            // counts are. A count of 0 still produces an entry.
            getTodoList().value = todoList
        }
    }

    /**
     * Only prints the error. The to-do list and the notice keep their previous values.
     */
    private fun acceptTodosError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * 加载店务信息
     */
    fun loadShopTodos() {
        // 调用queryShopData API获取店务数据
        apiService.queryShopData()
            .subscribe(::acceptShopTodos, ::acceptShopTodosError)
    }

    /**
     * Builds two or three store entries, all with the same number colour. Nothing is published
     * unless the code is "1".
     */
    private fun acceptShopTodos(result: ResponWrap<Any>) {
        if (result.code == "1") {
            // The result may be null. The counts below then fall back to 0 through ?: 0.
            val shopDataResult = GsonUtils.fromJson(GsonUtils.toJson(result.data), ShopDataResult::class.java)
            
            val shopTodos = arrayListOf<MyToDo>()
            
            // The target is a SelectHomePageEven whose first argument is 2 in offline mode and 3
            // otherwise. The other two arguments are fixed at 0 and 1. This entry passes no
            // viewId.
            val shopTodo1 = MyToDo(
                StringUtils.getString(R.string.todo_relation_shop),
                shopDataResult?.relation_shop_num ?: 0,
                if (AppUtils2.isOfflineMode) {
                    SelectHomePageEven(2, 0, 1)
                } else {
                    SelectHomePageEven(3, 0, 1)
                },
                numberColor = ColorUtils.getColor(R.color.color_1777FE)
            )
            shopTodos.add(shopTodo1)
            
            // This entry opens AssociatedStoreTaskActivity and, unlike the first entry, sets a
            // viewId.
            val shopTodo2 = MyToDo(
                StringUtils.getString(R.string.todo_no_relation_shop),
                shopDataResult?.no_relation_shop_num ?: 0,
                Intent(Utils.getApp(), AssociatedStoreTaskActivity::class.java),
                numberColor = ColorUtils.getColor(R.color.color_1777FE),
                viewId = R.id.feature_associated_store_task
            )
            shopTodos.add(shopTodo2)
            
            // The third entry is added only when no_sfa_shop_num is present in the result. An
            // explicit 0 still adds it, while a missing field leaves the list at two entries.
            if (shopDataResult?.no_sfa_shop_num != null) {
                val shopTodo3 = MyToDo(
                    StringUtils.getString(R.string.todo_no_sfa_shop),
                    shopDataResult.no_sfa_shop_num ?: 0,
                    Intent(Utils.getApp(), UnRegisterShopActivity::class.java),
                    numberColor = ColorUtils.getColor(R.color.color_1777FE)
                )
                shopTodos.add(shopTodo3)
            }
            
            // Publishes the list even when the counts are zero. Only a non-"1" code or an error
            // leaves the holder untouched.
            getShopTodo().value = shopTodos
        }
    }

    /**
     * Only prints the error. The store to-do holder keeps its previous list.
     */
    private fun acceptShopTodosError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * 加载常用应用数据
     */
    fun loadFeatures(tableType: Int) {
        // 加载数据
        loadSalesPerformance(tableType)
        // The four loads are started one after another, and each publishes to its own holder when
        // its response arrives. None waits for another, and their responses can arrive in any
        // order.
        loadShopTodos()
        loadTodos()
        loadProInfo()
        
        // 加载常用应用数据
        val frequentlyUsedApps = arrayListOf<FrequentlyUsedApplications>()

        // Offline mode yields two or three apps: data management, the marketing event only when
        // operate_act is 1, then the offline cash prize. The data management item uses the "more"
        // description, not the online "desc" text.
        if (AppUtils2.isOfflineMode) {
            val item2 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_data_management,
                StringUtils.getString(R.string.feature_data_management),
                Intent(Utils.getApp(), LeadStatisticsActivity::class.java),
                StringUtils.getString(R.string.feature_lead_statistics_more),
                R.id.feature_lead_statistics
            )
            
            frequentlyUsedApps.add(item2)

            val rspBean =
                PrefsCache.getLoginBean()

            // operate_act stays -1 when there is no login bean, no user_info or no operate_act.
            // Only the value 1 adds the marketing event entry.
            var operate_act = -1
            if (rspBean != null) {
                operate_act = rspBean.user_info?.operate_act ?: -1
            }

            // Any value other than 1, including 0 and -1, leaves this entry out.
            if (operate_act == 1) {
                val item3 = FrequentlyUsedApplications(
                    R.mipmap.icon_home_sales_features_marketing_even,
                    StringUtils.getString(R.string.feature_marketing_event),
                    Intent(Utils.getApp(), MarketingEvenActivity::class.java),
                    viewId = R.id.feature_marketing_event
                )
                
                frequentlyUsedApps.add(item3)
            }

            // This entry is always added in offline mode, after the optional marketing event.
            val item4 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_offline_point,
                StringUtils.getString(R.string.feature_offline_point),
                Intent(Utils.getApp(), OfflineCashPrizeActivity::class.java),
                viewId = R.id.feature_offline_cash_prize
            )
            
            frequentlyUsedApps.add(item4)
        } else {
            // Online mode always starts with activity record and data management. This
            // PromotionsActivity intent differs from the to-do one by also setting
            // show_drop_filter to true.
            val item1 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_activity_record, StringUtils.getString(R.string.feature_activity_record),
                Intent(Utils.getApp(), PromotionsActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("promotions_starts", 1)
                        putBoolean("show_drop_filter", true)
                    })
                },
                viewId = R.id.feature_promotions
            )
            frequentlyUsedApps.add(item1)

            val item2 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_data_management,
                StringUtils.getString(R.string.feature_data_management),
                Intent(Utils.getApp(), LeadStatisticsActivity::class.java),
                StringUtils.getString(R.string.feature_lead_statistics_desc),
                R.id.feature_lead_statistics
            )
            
            frequentlyUsedApps.add(item2)

            // The login bean is read again here, separately from the read further down. Order data
            // and speaker data depend on this read, while the marketing event depends on the later
            // one.
            val operateBean =
                PrefsCache.getLoginBean()
                    ?.user_info

            // With user_info present, order data is added. Associated speakers follows only when
            // operate_ls is 1 as well.
            if (operateBean != null) {
                val item7 = FrequentlyUsedApplications(
                    R.mipmap.icon_home_sales_features_order_data,
                    StringUtils.getString(R.string.feature_order_data_title),
                    Intent(Utils.getApp(), OrderDataActivity::class.java),
                    viewId = R.id.feature_order_data
                )

                frequentlyUsedApps.add(item7)

                // A null or other operate_ls value skips this entry, but order data above is still
                // added.
                if (operateBean.operate_ls == 1) {
                    val item10 = FrequentlyUsedApplications(
                        R.mipmap.icon_home_sales_features_associated_speakers,
                        StringUtils.getString(R.string.feature_associated_speakers),
                        Intent(Utils.getApp(), AssociateSpeakerDataActivity::class.java),
                        viewId = R.id.feature_speaker_data
                    )

                    frequentlyUsedApps.add(item10)
                }
            }

            // From here on, annual signature, offline point, performance dashboard and RED manager
            // are always added. The marketing event is added between the first two only when
            // operate_act is 1.
            val item3 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_annual_signature_data,
                StringUtils.getString(R.string.feature_annual_signature_data),
                Intent(Utils.getApp(), AnnualSignatureActivity::class.java),
                viewId = R.id.feature_annual_signature
            )
            
            frequentlyUsedApps.add(item3)

            val rspBean =
                PrefsCache.getLoginBean()

            // This uses the same derivation as the offline branch, where a missing bean, user_info
            // or field all give -1.
            var operate_act = -1
            if (rspBean != null) {
                operate_act = rspBean.user_info?.operate_act ?: -1
            }

            // Example: with user_info present, operate_ls 0 and operate_act 1, the order is
            // activity record, data management, order data, annual signature, marketing event,
            // offline point, performance dashboard, RED manager, which is eight items.
            if (operate_act == 1) {
                val item5 = FrequentlyUsedApplications(
                    R.mipmap.icon_home_sales_features_marketing_even,
                    StringUtils.getString(R.string.feature_marketing_event),
                    Intent(Utils.getApp(), MarketingEvenActivity::class.java),
                    viewId = R.id.feature_marketing_event
                )
                
                frequentlyUsedApps.add(item5)
            }

            // This item is always added in online mode, after the optional marketing event.
            val item6 = FrequentlyUsedApplications(
                R.mipmap.icon_home_sales_features_offline_point,
                StringUtils.getString(R.string.feature_offline_point),
                Intent(Utils.getApp(), OfflineCashPrizeActivity::class.java),
                viewId = R.id.feature_offline_cash_prize
            )
            
            frequentlyUsedApps.add(item6)

            // This item is added unconditionally in the online branch.
            val item8 = FrequentlyUsedApplications(
                R.mipmap.icon_performance_dash_board,
                StringUtils.getString(R.string.feature_performance_dashboard),
                Intent(Utils.getApp(), PerformanceDashboardActivity::class.java),
                viewId = R.id.feature_performance_dashboard
            )
            
            frequentlyUsedApps.add(item8)

            // The last item in online mode. The list therefore ranges from six entries, with no
            // user_info and operate_act not 1, to nine.
            val item9 = FrequentlyUsedApplications(
                R.mipmap.icon_red_manager,
                StringUtils.getString(R.string.feature_red_manager),
                Intent(Utils.getApp(), REDManagerActivity::class.java),
                viewId = R.id.feature_red_manager
            )
            
            frequentlyUsedApps.add(item9)
        }

        // 发布常用应用数据
        getFrequentlyUsedApps().value = frequentlyUsedApps
    }

    /**
     * The emitted item arrives as Any? and is cast to ResponWrap<Any> before its code is checked.
     * A value of another type would throw here instead of reaching acceptProInfoError.
     */
    private fun acceptProInfo(it: Any?) {
        val result = it as ResponWrap<Any>

        if (result.code == "1") {
            val json = GsonUtils.toJson(result.data)
            // The same JSON round trip as the other handlers, but with no elvis fallback. The
            // parsed value is assigned directly to a non-null ProInfo.
            val proInfo: ProInfo =
                GsonUtils.fromJson(json, ProInfo::class.java)
            getProInfo().value = proInfo
        }
    }

    /**
     * Only prints the error. proInfoLive keeps its last value.
     */
    private fun acceptProInfoError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * This is public and also called from loadFeatures, so it can run on its own to refresh only
     * ProInfo.
     */
    fun loadProInfo() {
        // 调用queryProInfo获取ProInfo数据
        apiService.queryProInfo()
            .subscribe(::acceptProInfo, ::acceptProInfoError)
    }
}
