package com.valtaza.agent.api.data

/**
 *  进销存-我- 我的折让申请列表 api
 *  maximum_concession	是	最大可折数量
 *  dis_num	是	折让单总数量
 *  dis_allotted_num	是   已拨付数量
 *  dis_completed_num	是   已核销数量
 *  dis_pending_num	    是   未核销数量
 *  dis_award_num	    是   获奖审批数量
 */
data class DisDiscountBean(
    var dis_num: Int,
    var dis_allotted_num: Int,
    var dis_completed_num: Int,
    var dis_pending_num: Int,
    var dis_award_num: Int,
    var maximum_concession: Int?
)
