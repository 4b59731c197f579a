/*
 * Holds one distribution entry: ids, award counts, status and label text, remaining days,
 * completed and pending distribution counts with their rate, and optional lists of goods and award
 * goods.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred
import com.valtaza.agent.modules.IconItem

/**
 * Every field except dis_rate is a var and can be reassigned in place; the string, shop_num, list
 * and award_goods fields are nullable.
 */
@StabilityInferred(parameters = 0)
data class DisIndexBeanItem(
    var dis_id: Int,
    var pur_id: Int,
    var dis_award_num: Int,
    var awarded_num: Int,
    var status: Int,
    var dis_name: String?,
    var label: String?,
    var dis_label: String?,//明天,还剩1份
    var date_num: Int,//还剩天数
    var shop_num: Int?,
    var type_name: String?,//分销名称
    var num: Int,//分销数量
    var status_text: String?,//活动中
    var dis_completed_num:Int,//已分销数量
    var dis_need_num: Int,//待分销数量
    val dis_rate: Float,//分销率
    var goods_list: List<IconItem>?,
    var pur_goods_list: List<PurGoodsList>?,
    var award_goods: AwardGoodsList?,
)
