/*
 * Holds one purchase item of an order in a mutable data class that Java serialization can handle.
 * It carries ids, counts and nullable lists of goods, awards and related entries, plus two Boolean
 * flags that default to false.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * Java serialization succeeds only if every nested type here is also Serializable. Because
 * is_selected and award_goods_list have no defaults, callers can leave out mIsVisible or is_select
 * only by passing named arguments.
 */
data class OrderPurList(
    var pro_id: Int?,
    var pur_id: Int,//采购项ID
    var pur_name: String?,//采购项名称
    var t_type: Int,
    var s_type: String?,
    var need_num: Int,
    var ordered_num: Int,//已下单数量
    var pur_award_num: Int,//赠送数量
    var only_pur: Int,
    var award_rule: Int?,
    var s_completed_num: Int,//已完成数量
    //商品列表
    var goods_list: List<OrderGoodsList>?,
    var award_standard_type: Int,
    var award_goods: AwardGoodsList?,
    var dis: DisTaskBean?,
    var dis_list: List<DisIndexBean>?,
    var dis_award_type: Int,
    var type: Int,
    var award_repeat: Int?,
    var pur_pending_num: Int?,
    var goods_rep_list: List<OrderGoodsRepList>?,
    var r_goods_list: List<OrderRGoodsList>?,
    var mit_list: List<MITListBean>?,
    var type_id: Int,
    var zm_new_num: Int?,
    var zm_new_name: String?,
    var sku_no_list: List<String>?,
    var mIsTopVisible: Int?,
    var type_name: String,
    var mIsVisible: Boolean = false,
    var is_select: Boolean = false,
    //是否选中
    var is_selected: Int,
    var award_goods_list: List<ActingAwardGoodsList>?,
):Serializable
