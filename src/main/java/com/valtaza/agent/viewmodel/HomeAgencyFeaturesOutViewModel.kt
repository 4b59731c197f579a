package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import com.valtaza.agent.modules.FrequentlyUsedApplications
import com.valtaza.agent.modules.MyToDo
import com.valtaza.agent.modules.Notice
import com.valtaza.agent.modules.OpenBoxDataResult
import com.valtaza.agent.modules.TodaySalesPerformance
import com.valtaza.agent.modules.TodoResult
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode
import kotlin.collections.arrayListOf

/**
 * Silences lint about the discarded return values of the subscribe calls below.
 */
@SuppressLint("CheckResult")
class HomeAgencyFeaturesOutViewModel : ViewModel() {
    val api = AgentApiClient.lazyInstance

    /**
     * LazyThreadSafetyMode.NONE does no locking, so each event must first be accessed from a
     * single thread.
     */
    val salesPerformanceEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<TodaySalesPerformance>>()
    }
    val todoEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<MyToDo>>()
    }
    val appsEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<FrequentlyUsedApplications>>()
    }
    val noticeEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<Notice>()
    }

    /**
     * These getters return the same lazy instances as the events they alias, so observing either
     * name sees the same values.
     */
    val notice get() = noticeEvent

    val todos get() = todoEvent

    val salesPerformances get() = salesPerformanceEvent

    fun loadSalesPerformance() {
        api.queryOpenBoxData()
            .subscribe({
                if (it.code == "1") {
                    var result =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OpenBoxDataResult::class.java
                        )
                    // There are three rows in fixed order: the total open-box count, then bn1sbq,
                    // then bn2sbq, each shortened by AppUtils2.formatCountShort. A null result or
                    // field reaches that call as the string "null".
                    val lists = listOf(
                        TodaySalesPerformance(
                            StringUtils.getString(R.string.home_agency_features_add_out_of_the_box),
                            AppUtils2.formatCountShort(result?.totalOpenBoxNum.toString())
                        ),
                        TodaySalesPerformance(
                            StringUtils.getString(R.string.home_agency_features_red_bull_unboxing),
                            AppUtils2.formatCountShort(result?.bn1sbq.toString())
                        ),
                        TodaySalesPerformance(
                            StringUtils.getString(R.string.home_agency_features_war_horse_out_of_the_box),
                            AppUtils2.formatCountShort(result?.bn2sbq.toString())
                        )
                    )
                    // The list is copied into an ArrayList before it is emitted.
                    salesPerformances.value = arrayListOf(*lists.toTypedArray())
                }

            }, {
                it.printStackTrace()
            })
    }

    fun loadTodo() {
        api.queryTodo()
            .subscribe({

                if (it.code == "1") {

                    var data =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            TodoResult::class.java
                        )
                    notice.value = (Notice(data?.order_unread_num ?: 0))
                }
            }, {
                it.printStackTrace()
            })
    }

    fun loadFeatures() {
        loadSalesPerformance()
        loadTodo()

        // There is a single shortcut, and its Intent is built on the application context because
        // the ViewModel holds no Activity.
        val lists = listOf(
            FrequentlyUsedApplications(
                R.drawable.wdytj,
                StringUtils.getString(R.string.string_report_associate),
                Intent(Utils.getApp(), ReportAssociateActivity::class.java)
            ))

        frequentlyUsedApplicationsEvent.value = arrayListOf(*lists.toTypedArray())
    }

    /**
     * This is declared after loadFeatures but still usable there, because a getter with no backing
     * field is evaluated at call time, not during construction.
     */
    val frequentlyUsedApplicationsEvent get() = appsEvent
}
