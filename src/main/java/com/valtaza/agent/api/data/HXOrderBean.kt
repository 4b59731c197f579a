package com.valtaza.agent.api.data

/**
 * The three ywy counts default to null, so callers may omit them. They have no completed count.
 */
data class HXOrderBean(

    var o_check_num:     Int,//待审核
    var o_delivery_num:  Int,//待发货
    var o_verify_num:    Int,//待核销
    var o_completed_num: Int,//已完成

    var t_check_num:     Int,//待审核       团购
    var t_delivery_num:  Int,//待发货
    var t_verify_num:    Int,//待核销
    var t_completed_num: Int,//已完成

    var ywy_o_check_num:     Int? = null,//待审核           业务员
    var ywy_o_delivery_num:  Int? = null,//待发货
    var ywy_o_verify_num:    Int? = null//待核销
)
