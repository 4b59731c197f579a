package com.valtaza.agent.api.data

/**
 * 代理 首页数据
 */
data class AgentDataHomeBean(
    var receive_shop: ReceiveShopBean?,
    var condition: Int,
    var o_amount:String?,
    var c_balance: Float,
    var o_check_num: Int,   //待验店预约单数
    var o_delivery_num: Int,  //待寄卡预约单数
    var o_verify_num: Int,  //待验卡预约单数
    var o_completed_num: Int,  //已完成预约单数
    var t_check_num: Int,   //待验店预约单数
    var t_delivery_num: Int,  //待寄卡预约单数
    var t_verify_num: Int,  //待验卡预约单数
    var t_completed_num: Int,  //已完成预约单数
    var o_balance: Float,     //预约金退款
    var balance: Float,     //预约金
    var ticket_num: Int,     //待报名
    var t_ticket_num: Int,     //待报名
    var shop_num: Int,
    var scan_number: Int,     //预定扫码(核销扫码)

    var need_num: Int,     //发布任务数量
    var allotted_num: Int,     //进行中任务数量
    var completed_num: Int,     //已完成任务数量

    var need_times: Int,     //发布任务打卡数量
    var allotted_times: Int,     //进行中任务打卡数量
    var completed_times: Int,     //已完成任务打卡数量

    var dis_num:Int, //发布罚款数量
    var dis_allotted_num:Int, //进行中罚款数量
    var dis_completed_num:Int, //已完成罚款数量

    var h_balance:Int, //收益金额

    var act_o_num:Int, //充值即订制数量

    var pur_num:Int, //采购发布数量
    var pur_allotted_num:Int, //采购进行中数量
    var pur_signed_num:Int, //采购签收数量
    var pur_completed_num:Int, //采购已完成数量

)
