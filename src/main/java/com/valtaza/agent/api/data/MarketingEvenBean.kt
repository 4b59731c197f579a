package com.valtaza.agent.api.data

/**
 * Every field is nullable, so callers must handle missing values.
 */
data class MarketingEvenBean(
    //店铺ID
    val shopId: Int?,
    //促销编号
    val actId: String?,
    //促销类型
    var actType: Int?,
    //产品编号
    val spuNo: String?,
    //促销标题
    val actTitle: String?,
    //促销有效期开始时间
    val actStartDate: String?,
    //促销有效期结束时间
    val actEndDate: String?,
    //活动店铺数量
    val actShopNum: Int?,
    //可获得奖励店铺数量
    val rewardShopNum: Int?,
    //赏金
    val rewardNum: Int?,
)
