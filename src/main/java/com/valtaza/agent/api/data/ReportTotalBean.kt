package com.valtaza.agent.api.data

// 报表总汇总数据
data class ReportTotalBean(

    var todayShop: Int,     // 今日营业门店数量
    var shop: Int, //全部门店
    var todayBox: Int,      // 今日盲盒销售数量
    var box: Int, //全部盲盒销售数量

    var todayRedeem: Int,     // 今日盲盒兑现数量
    var redeem: Int, //全部盲盒兑现数量

    var todayRedeemShop: Int,       // 今日门店兑账数量
    var redeemShop: Int, //全部门店兑账数量

    var todayZM: Int,       // 今日仕贸产品用户
    var zm: Int, //全部仕贸产品用户

    var todayHN: Int,       // 今日混能产品用户
    var hn: Int, //全部混能产品用户

    var salesman: Int,      // 推广员数量

    var shopNum: Int,       // 门店总数量
    var receiveShop: Int,   // 已领用门店数量
    var noReceiveShop: Int, // 未领用门店数量

    var boxNum: Int,        // 盲盒总数量
    var zmBoxNum: Int,     //仕贸盲盒总数量
    var hnBoxNum: Int,         // 混能盲盒总数量

)
