/*
 * Holds one record of counts, names, integer flags and nested lists as a Kotlin data class with no
 * logic of its own.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.modules.IconItem

/**
 * Equality, hashCode and copy use every property; most are var, so mutating one changes the hash,
 * and copy shares the same list objects. Only is_selected_dis has a default, 0.
 */
data class NewPurDisBean(
    var pur_id: Int,
    var pur_award_num: Int,
    var pur_award_num_custom: Int?,
    var pur_num: Int,
    var pur_allotted_num: Int,
    var pur_lock_num: Int,
    var pur_completed_num: Int,
    var pur_pending_num: Int,
    var need_num: Int,
    var pur_name: String,
    var award_rule: Int?,
    var t_type: Int,
    var award_standard_type: Int,
    var dis_award_type: Int?,
    var goods_list: MutableList<IconItem>?,
    var award_goods: AwardGoodsList?,
    var zm_new_num: Int?,
    var zm_new_name: String?,
    var goods_rep_list: MutableList<GoodsRepListBean>?,
    var is_selected: Int,
    var pur_repeat: ArrayList<Int>?,
    var dis_list: MutableList<DisListNewBean>?,
    var dis: DisDiscountBean?,
    var maximum_need_num: Int?,
    var is_selected_dis: Int = 0,
    var maximum_concession: Int?,
    var maximum_bonus: Int?,
    var mit_list: MutableList<MITListBean>?,

    val last_sign_time: String?,
    val max_award_num: Int?,

    var award_list: MutableList<AwardListItem>?,
    var award_goods_list: MutableList<ChooseAwardGoodsList>?,
)
