/*
 * Holds one record: ids, award and completion counts, a progress rate, status text, and nested
 * item, goods and award lists.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.modules.IconItem

/**
 * Every property is mutable except dis_rate; nullable fields may be null, while goods_list must
 * never be.
 */
data class DisIndexBean(
    var dis_id: Int,
    var pur_id: Int,
    var dis_award_num: Int,
    var awarded_num: Int,
    var status: Int,
    var dis_name: String?,
    var label: String?,
    var dis_label: String?,
    var type_name: String?,
    var date_num: Int,   //天数
    var shop_num: Int?,  //连开店数 头部
    var dis_completed_num: Int,
    var dis_need_num: Int,
    val dis_rate: Float,//进度
    var status_text: String?,//任务状态文字 已达成
    var dis_award_type: Int,
    var dis_list: List<DisItemListBean>?,
    var goods_list:List<IconItem>,
    var award_goods: AwardGoodsList?,
    var type_id: Int?,
)
