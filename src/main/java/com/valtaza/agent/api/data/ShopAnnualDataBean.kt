package com.valtaza.agent.api.data

/**
 * Every field is a non-null Int except openBoxRate, which is a Float.
 */
data class ShopAnnualDataBean(
    //合作渠道代理投放数
    var exTotalNum :Int,
    //年度分销商所属渠道代理上月宝盒数
    var nd1BoxNum:Int,
    //年度一级渠道代理指派上月宝盒数
    var nd2BoxNum:Int,
    //开箱率
    var openBoxRate:Float,
    var shopId:Int,
    //年度累计指标完成率
    var targetNum:Int,
    //年度渠道退换上月宝盒数
    var toReturnNd1Num:Int,
    //年度一级渠道代理退换上月宝盒数
    var toReturnNd2Num:Int,
    //年度累计退回宝盒数
    var toReturnNum:Int,
    //年度累计投放宝盒数
    var totalBoxNum:Int,
    //累计库存宝盒数
    var totalStock:Int

)
