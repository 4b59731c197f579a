package com.valtaza.agent.api.data

/**
 * Only shopName, openBoxTarget and officeName may be null. openBoxTarget is text, not a number.
 * salesmanName, salesmanId and incBoxNum are var and can change after creation.
 */
data class BoxListResp(
    val shopId: Int,
    val shopName: String?,
    val unpackingIndex: Int,//总拆箱指数
    val openBox: Int,//本期拆箱
    val openBoxdif: Int,
    val tickets: Int,
    val openBoxProgress: Float,//开箱指数进度
    val cancelAfterVerification: Int,//核销后退单
    val openBoxTarget: String?,
    val toReturnTicket: Int,//本期待退单量
    val relationShop: Int,//关联门店拆箱
    val participatingShops: Int,//拆箱参与门店
    val qualifiedShops: Int,
    val qualifiedRate: Float,
    val ticketsNumber: Int,
    val cancelledTickets: Int,//已退单数量
    var salesmanName: String,//营业代表
    var salesmanId: Int,//营业代表id
    val overBoxNumThisMonth: Int,//本月增量拆箱
    var incBoxNum: Int,//门店增量拆箱
    val validShopNum: Int,//有效门店
    val thisOpenBox: Int,//本期开箱数
    val officeName: String?,//所属办事处
    val relationOperationRatio: Float,//关联门店运营率
    val officeId: Int//办事处id
)
