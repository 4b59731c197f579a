/*
 * Holds one response record with counts, status codes and nested lists, and implements
 * MultiItemEntity so a multi-type adapter can place it in a list by the view type held in mType.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valtaza.agent.modules.IconItem

/**
 * @des  采购任务详情返回数据
 */
data class PurIndexBean(
    var pur_id: Int,
    var pur_name: String?,
    var need_num: Int,
    var completed_num: Int,
    var pur_award_num: Int,
    var awarded_num: Int,
    var status: Int,
    var t_type: Int,
    var s_type: String?,
    var award_standard_type: Int,
    var dis: DisTaskBean?,
    var goods_list: List<IconItem>?,
    var award_goods: AwardGoodsList?,
    var pur_pending_num: Int?,
    var zm_new_num: Int?,
    var zm_new_name: String?,
    var status_text: String?,
    var award_list: List<TaskAwardList>?,
    var goods_rep_list: List<GoodsRepListBean>?,
    var dis_list: List<DisIndexBeanItem>?,
    var mit_list: List<MITListBean>?,
    var award_goods_list: List<ActingAwardGoodsList>?,
    var mType: Int = 2
): MultiItemEntity {

    /**
     * The getter reads mType on every call, so reassigning mType after construction changes the
     * view type reported to the adapter; it is 2 unless the constructor gets another value.
     */
    override val itemType: Int
        get() = mType

}
