package com.valtaza.agent.api.data

/**
 * The marketing list (MarketingEvenActivity) filters by actTypes, yearMonth and field; the shop's
 * activity list passes shopId, actType and the dates positionally.
 */
data class MarketingEvenReq(
    //店铺ID
    var shopId: Int? = null,
    //促销类型( 1满赠、2满减、3赔本、4秒杀、9流量券、10红包、11发券 )
    var actType: Int? = null,
    // UTC+0完整时间
    var startDate: String? = null,
    // UTC+0完整时间
    var endDate: String? = null,
    //页码
    var pageIndex: Int?,
    //每页记录数
    var pageSize: Int?,
    // 促销类型筛选（营销活动列表）
    var actTypes: Int? = null,
    // 年月筛选
    var yearMonth: String? = null,
    var field: String? = null
)
