package com.valtaza.agent.api.data

/**
 * 活动规则客户
 */
data class ProShopBean(
    //包箱数
    var boxNum:Int,
    //红牛件箱
    var hnBoxNum:Int,
    //正大受控大类数
    var zmBoxNum:Int,
    //其他大类扫码下订箱数/月
    var monthBoxNum:Int,
    //扫码件数前3个自然月总和
    var b_scan_qty_pre3m:Int,
    //临期动销时间=前2个自然月 !=12月,其他=前3个自然月扫码件数之和
    var b_scan_qty_pre2m:Int,
    //临期动销客户前3个自然扫码件数（红牛）
    var b_scan_qty_hn_pre3m:Int,
    //临期动销客户前3个自然扫码件数（正大）
    var b_scan_qty_zm_pre3m:Int,
    //前2个省会城市月外塞件数
    var ex_item_qty_pre2m:Int,
    //前3个省会城市月外塞件数
    var ex_item_qty_pre3m:Int,
    )
