package com.valtaza.agent.modules

/**
 * Only the yesterday-comparison fields are nullable, so readers must handle a missing comparison;
 * today's counts are never null.
 */
data class HomeStoreOrder(
    var today_buy_num: Int,//顾客购买数
    var today_order_num: Int,//订单数量
    var today_user_num: Int,//用户数量
    var from_yesterday_buy_num: Int?,//于昨日相比购买数
    var from_yesterday_order_num: Int?,//于昨日相比订单数
    var from_yesterday_user_num: Int?,//于昨日相比用户数
    var o_check_num: Int,//待发货订单数量
    var o_dyj_num: Int,//待支付订单数量

    var hnNum: Int,//待发货统计货柜盒蛋数量
    var hn2Num: Int,//待发货分装机盒蛋数量
    var zmNum: Int,//待发货统计货柜鲜牛奶数量
    var zm2Num: Int,//待发货分装机鲜牛奶数量

    var hnNumCompare: Int?,//今日货柜数量与昨日-对比值
    var hn2NumCompare: Int?,
    var zmNumCompare: Int?,
    var zm2NumCompare: Int?,
)
