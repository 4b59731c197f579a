/*
 * Groups the period settings of a dis request; period_list defaults to null when omitted.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisRequestInfo(
    //周期类型
    var periodic_type:Int,
    //每周周期
    var periodic:Int,
    //周期个数
    var date_num:Int,
    //提交总数
    var need_num:Int,
    //每次周期天数
    var periodic_date:Int,
    //每天次数
    var periodic_times:Int,
    val period_list: List<DisPeriodBean>? = null
)
