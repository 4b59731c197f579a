/*
 * Loads the data for a sales home screen and publishes it through single-shot live events.
 * loadHomeFeatures starts two network queries and then builds the shortcut list right away. Each
 * query result is used only when its code is "1". Its data is then converted through Gson into a
 * typed model and posted to an event. Each subscription is kept as a dispose closure, so a new
 * load cancels the previous request of the same kind, and onCleared cancels whatever is still
 * pending. Failures are only printed.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.content.Intent

import androidx.lifecycle.ViewModel

import app.repository.AgentApiClient
import app.util.CommonUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.MarketingEvenActivity
import com.valtaza.agent.activity.agent.OfflineCashPrizeActivity
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.modules.Notice
import com.valtaza.agent.modules.OpenBoxDataResult
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.modules.TodoResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent

@SuppressLint("CheckResult")
class HomeSalesFeaturesOutViewModel : ViewModel() {
    private val apiProvider = AgentApiClient.getInstance()

    /**
     * Closure that disposes the current open-box subscription. It is null before the first load
     * and after onCleared.
     */
    private var openBoxDispose: (() -> Unit)? = null
    private var todoDispose: (() -> Unit)? = null

    /**
     * These events are built lazily with no locking, so they are expected to be reached from a
     * single thread.
     */
    private val salesPerformanceLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<TodaySalesPerformance>>() }

    private val todoLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MyToDo>>() }

    private val appsLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<FrequentlyUsedApplications>>() }

    private val noticeLive by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Notice>() }

    /**
     * Each getter returns the same instance that the loaders write to, so observers should attach
     * before a load is started.
     */
    fun getAppsLiveData() = appsLive

    fun getTodoLiveData() = todoLive

    fun getNoticeLiveData() = noticeLive

    fun getSalesPerformanceLiveData() = salesPerformanceLive


    fun loadOpenBoxData() {
        // Disposing the earlier request first stops its callback from posting, so two quick calls
        // cannot both deliver results.
        openBoxDispose?.invoke()
        val disposable = apiProvider.queryOpenBoxData().subscribe(
            {
                // A response with any other code is dropped without notice, and the events keep
                // their earlier values.
                if (it.code == "1") {
                    // The untyped payload is serialized to JSON and parsed back as
                    // OpenBoxDataResult. A null parse result falls back to a default instance, so
                    // the fields below can be read.
                    val data =
                        GsonUtils.fromJson<OpenBoxDataResult>(
                            GsonUtils.toJson(it.data),
                            OpenBoxDataResult::class.java
                        ) ?: OpenBoxDataResult()

                    // Posts three tiles in a fixed order. Each count is turned into a string
                    // before formatCountShort shortens it.
                    getSalesPerformanceLiveData().setValue(
                        arrayListOf(
                            TodaySalesPerformance(
                                StringUtils.getString(R.string.home_sales_features_add_out_of_the_box),
                                CommonUtils.formatCountShort(data.totalOpenBoxNum.toString())
                            ),
                            TodaySalesPerformance(
                                StringUtils.getString(R.string.home_sales_features_red_bull_unboxing),
                                CommonUtils.formatCountShort(data.bn1sbq.toString())
                            ),
                            TodaySalesPerformance(
                                StringUtils.getString(R.string.home_sales_features_war_horse_out_of_the_box),
                                CommonUtils.formatCountShort(data.bn2sbq.toString())
                            )
                        )
                    )
                }
            },
            {
                it.printStackTrace()
            }
        )
        // The closure is stored only after subscribe returns, so the next load or onCleared can
        // cancel this request.
        openBoxDispose = { disposable.dispose() }
    }

    fun loadTodoData() {
        todoDispose?.invoke()
        val disposable = apiProvider.queryTodo().subscribe(
            {
                if (it.code == "1") {
                    val data = GsonUtils.fromJson<TodoResult>(
                        GsonUtils.toJson(it.data),
                        TodoResult::class.java
                    )

                    // If the parsed data is null, the unread count posted is 0.
                    getNoticeLiveData().setValue(Notice(data?.order_unread_num ?: 0))
                }
            },
            {
                it.printStackTrace()
            }
        )
        todoDispose = { disposable.dispose() }
    }

    /**
     * Both network loads start first. The shortcut list below does not wait for them and is
     * emitted at once.
     */
    fun loadHomeFeatures() {
        loadOpenBoxData()
        loadTodoData()

        val features = ArrayList<FrequentlyUsedApplications>()

        features.add(
            FrequentlyUsedApplications(
                R.drawable.ic_home_state_analysis,
                StringUtils.getString(R.string.string_report_associate),
                Intent(
                    Utils.getApp(),
                    ReportAssociateActivity::class.java
                )
            )
        )

        features.add(
            FrequentlyUsedApplications(
                R.drawable.home_cash_guessing,
                StringUtils.getString(R.string.string_offline_point),
                Intent(Utils.getApp(), OfflineCashPrizeActivity::class.java),
                tintColor = R.color.color_color_68B769
            )
        )

        // Marketing events are only offered to users allowed to operate activities
        PrefsCache.getLoginBean()?.user_info?.operate_act?.let {
            // Only a value of exactly 1 adds the tile. A missing login bean, user_info or
            // operate_act flag, or any other value, leaves the list with two entries.
            if (it == 1) {
                features.add(
                    FrequentlyUsedApplications(
                        R.drawable.home_feature_jingdui,
                        StringUtils.getString(R.string.marketing_even_info),
                        Intent(Utils.getApp(), MarketingEvenActivity::class.java),
                        tintColor = R.color.color_color_61A2DB
                    )
                )
            }
        }

        getAppsLiveData().setValue(features)
    }

    /**
     * Cancels pending requests so that no callback posts after the ViewModel is cleared. Setting
     * the closures to null keeps them from being run a second time.
     */
    override fun onCleared() {
        super.onCleared()
        openBoxDispose?.invoke()
        openBoxDispose = null
        todoDispose?.invoke()
        todoDispose = null
    }

}
