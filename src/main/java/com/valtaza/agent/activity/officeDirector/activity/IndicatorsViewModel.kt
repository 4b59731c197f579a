/*
 * Loads office indicator statistics from OfficeStatService and publishes them through single-fire
 * live events that the screen observes. loadIndicators is the entry point: for formType 3 it first
 * queries the region's offices and passes the first office's id to the stats request; for any
 * other type it requests stats with no office. Each successful response is turned back into JSON
 * with Gson and parsed into the target model before it is posted. The build functions read the
 * last posted stats synchronously, so they return all-zero entities until a stats response has
 * arrived.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import io.reactivex.functions.Consumer
import app.repository.OfficeStatService
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.OfficeResult
import com.valtaza.agent.modules.OfficeStatReset
import com.valtaza.agent.modules.PackSetInfoEntity
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

/**
 * The Disposables returned by each subscribe call are not kept, which is why the CheckResult lint
 * warning is suppressed for the whole class.
 */
@SuppressLint("CheckResult")
class IndicatorsViewModel : ViewModel() {
    private val apiService: Lazy<OfficeStatService> =
        lazy { OfficeStatService.getLazyInstance() }

    /**
     * Both events are created on first access through their getters, so observers and posters
     * always share the same instance.
     */
    val statLiveEvent: Lazy<SingleLiveEvent<OfficeStatReset>> =
        lazy { SingleLiveEvent<OfficeStatReset>() }
    val resultLiveEvent: Lazy<SingleLiveEvent<OfficeResult>> =
        lazy { SingleLiveEvent<OfficeResult>() }

    fun getStatLiveEvent() = statLiveEvent.value
    fun getApiService() = apiService.value
    fun getResultLiveEvent() = resultLiveEvent.value

    /*
        入口能力：加载指标
        - 内部根据 formType 决策是否先请求所属网点，再触发用户指标请求。
        - 对外只暴露一个能力，仍需调用方明确业务类型 formType。
    * */
    fun loadIndicators(proId: Int, formType: Int) {
        if (formType == 3) {
            fetchOfficeResult(proId) { officeResult ->
                if (officeResult == null) {
                    showShortToast(StringUtils.getString(R.string.string_no_data))
                    return@fetchOfficeResult
                }
                val list = officeResult.list ?: emptyList()
                if (list.isEmpty()) {
                    showShortToast(StringUtils.getString(R.string.string_no_data))
                } else {
                    // Only the first office in the list is used; any other offices returned are
                    // ignored for the stats request.
                    val officeId = list.first().office_id
                    fetchStatByOffice(proId, officeId)
                }
            }
        } else {
            // A null office asks getOfficeStat for stats without an office filter.
            fetchStatByOffice(proId)
        }
    }

    /*
        能力：构造用户指标区的 PackSetInfoEntity（纯函数，不做 HTTP）
    * */
    fun buildPurchaseInfo(formType: Int): PackSetInfoEntity {
        // This reads whatever stats were last posted, so it must run after a fetch has delivered
        // data. Otherwise it falls through to the zero entity.
        val data = getStatLiveEvent().value
        return if (data != null) {
            PackSetInfoEntity(
                when (formType) {
                    // For formType 2 or 3, the first and third fields hold the allotted and signed
                    // counts. For other types, they hold the total and allotted counts.
                    2, 3 -> data.pur_allotted_num
                    else -> data.pur_num
                },
                data.pur_completed_num,
                when (formType) {
                    2, 3 -> data.pur_signed_num
                    else -> data.pur_allotted_num
                },
                if (data.pur_completed_num > 0)
                    data.pur_completed_num.toFloat() / data.pur_num * 100 else 0f,
                data.pur_num,
                data.type
            )
        } else {
            PackSetInfoEntity(0, 0, 0, 0f, 0)
        }
    }

    /**
     * Neither parameter is read; the entity is built the same way for every formType.
     */
    fun buildPendingInfo(formType: Int, purType: Int = 0): PackSetInfoEntity {
        val data = getStatLiveEvent().value
        return if (data != null) {
            PackSetInfoEntity(
                data.pur_pending_num,
                data.pur_completed_num,
                0,
                if (data.pur_num > 0)
                    data.pur_completed_num.toFloat() / data.pur_num * 100 else 0f,
                data.pur_num,
                data.type
            )
        } else {
            PackSetInfoEntity(0, 0, 0, 0f, 0)
        }
    }

    /*
        能力：加载统计数据
    * */
    fun loadStatistics(proId: Int) {
        getApiService().getUserStat(proId)
            .subscribe(Consumer<ResponWrap<Any>> { res ->
                when (res.code) {
                    "1" -> {
                        // res.data arrives as an untyped Any, so it is serialized to JSON and
                        // parsed again to get the typed model.
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(res.data),
                            OfficeStatReset::class.java
                        )
                        getStatLiveEvent().value = data
                    }
                    "0" -> {
                        // Only codes "1" and "0" are handled here; a response with any other code
                        // posts nothing and shows no message.
                        if (res.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(StringUtils.getString(R.string.string_no_data))
                        } else {
                            ToastUtils.showShort(res.msg)
                        }
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /*
        能力：网点所属（吞掉错误，用于前置判断网点列表为空）
    * */
    fun fetchOfficeResult(
        proId: Int,
        onResult: (OfficeResult?) -> Unit
    ) {
        getApiService().queryRegionProOffice(proId)
            .subscribe(Consumer<ResponWrap<Any>> { res ->
                if (res.code == "1") {
                    val officeResult = GsonUtils.fromJson(
                        GsonUtils.toJson(res.data),
                        OfficeResult::class.java
                    )
                    // The result is posted to the event before the callback runs, so observers and
                    // loadIndicators both receive the same parsed object.
                    getResultLiveEvent().value = officeResult
                    onResult(officeResult)
                } else {
                    // When the code is not "1", onResult is never invoked, so a formType 3 load
                    // stops here without requesting stats.
                    showShortToast(res.msg)
                }
            }, Consumer<Throwable> {
                // On a transport error, the result event is fired through call() instead of being
                // given a parsed value, and onResult is skipped.
                getResultLiveEvent().call()
                it.printStackTrace()
            })
    }

    /*
        能力：按网点加载指标（office 可为空）
        - 直接设置到 LiveEvent，若需 then 行为可由调用方挂钩观察。
    * */
    fun fetchStatByOffice(
        proId: Int,
        office: Int? = null
    ) {
        getApiService().getOfficeStat(proId, office)
            .subscribe(Consumer<ResponWrap<Any>> { res ->
                when (res.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(res.data),
                            OfficeStatReset::class.java
                        )
                        getStatLiveEvent().value = data
                    }
                    else -> {
                        // Unlike loadStatistics, every code other than "1" is treated as a failure
                        // and produces a toast.
                        if (res.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(StringUtils.getString(R.string.string_no_data))
                        } else {
                            ToastUtils.showShort(res.msg)
                        }
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

}
