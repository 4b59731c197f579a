package com.valtaza.agent.api.data

/**
 * Only shopId has a default. The other fields must be passed, even as null.
 */
data class MarketingEvenReq(
    //店铺ID
    var shopId: Int? = null,
    //促销类型( 1满赠、2满减、3赔本、4秒杀、9流量券、10红包、11发券 )
    var actType: Int?,
    // UTC+0完整时间
    var startDate: String?,
    // UTC+0完整时间
    var endDate: String?,
    //页码
    var pageIndex: Int?,
    //每页记录数
    var pageSize: Int?
)
