/*
 * Holds one record's details as fields, with nested purchase, distribution and detail lists; the
 * names, times and status are var and can be reassigned after construction.
 */
package com.valtaza.agent.activity.agent.delAccount.data

/**
 * Only list is non-nullable, so pur_list and dis_list need a null check before iterating.
 */
data class REDDetailsResp(
        val id: Int,
        var y_name: String?,
        var title: String?,
        var start_time: String?,
        var end_time: String?,
        var status: Int,
        val pur_relation: Int,
        val pur_money: String?,
        val dis_relation: Int,//是否关联配货卡
        val dis_money: String?,
        val dis_completed_num: Int,// 配货卡, 已完成
        val dis_amount: Float,
        val pur_list: List<REDPurListBean>?,// KPI返利
        val dis_list: List<REDDisListBean>?,//配货卡
        val list: List<REDDetailsBean>
)
