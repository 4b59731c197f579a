package com.valtaza.agent.api.data

/** 店铺列表，单个店铺数据 **/
data class ShopDataItem(
    var hnNumRel: Double,//红牛一代扫码数
    var hn2NumRel: Double,//红牛二代/三代扫码数
    var zmNum: Int,//樟茂扫码数
    var zm2Num: Int,
    var zm3Num: Double,
    var zmFlavor: Double,
    var status: Int,//0 非活跃度店铺，1 活跃度店铺
    var createTime: String?,
    var orderId: Int?,
    var buyUid: Int?

)
