/*
 * Carries pending-task counts as one nullable Int per category, and each defaults to null so a
 * missing count stays distinct from zero.
 */
package com.valtaza.agent.modules

/**
 * Field names stay snake_case as written, so anything that maps data onto this class by name must
 * match them exactly; the fields after the inline group comment form a second set of counts.
 */
data class TodoResult(
    val order_unread_num: Int? = null,             //未读订单
    val open_pending_num: Int? = null,             //系统强开待办
    val offline_pending_num: Int? = null,          //线下待办
    val pro_pending_num: Int? = null,              //审核中商品
    val s_order_pending_num: Int? = null,          //待审核订单
    val order_pending_num: Int? = null,            //待通知订单
    val shop_pending_num: Int? = null,             // 待审核门店
    val invite_shop_pending_num: Int? = null,      // 待审核邀约门店
    val shop_info_pending_num: Int? = null,        // 待审核资质修改
    // 代卖经纪人待办
    val cancel_pro_pending_num: Int? = null,       // 审核商品撤下待办
    val offline_accept_num: Int? = null,           // 系统可放单待办
    val audit_appeal_num: Int? = null,             // 待审核商品申诉
    val card_expire_7_num: Int? = null,            // 7天内到期卡门店
    val shop_expire_7_num: Int? = null             // 7天内到期门店
)
