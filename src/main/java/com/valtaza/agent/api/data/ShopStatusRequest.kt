package com.valtaza.agent.api.data

/**
 * cash_status takes one of the codes 1 to 7 listed in the comment below.
 */
data class ShopStatusRequest(
    var sid: Int,
    var cash_status: Int,// 1:资质完善，审核中
/*    2:待审核，资质审核通过
    3:资质驳回，待完善
    4:法务准备打印，审核通过
    5:法务已打印，待审查
    6:法务打印不通过，待完善
    7:签约通过，待放卡*/
)
