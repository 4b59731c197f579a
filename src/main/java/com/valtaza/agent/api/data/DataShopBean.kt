/*
 * Plain mutable holder of shop counts; every field is a non-null Int, including the
 * is_show_percent flag, so construction needs a value for each.
 */
package com.valtaza.agent.api.data

data class DataShopBean(
    var today_shop_number:Int,
    var yesterday_shop_number:Int,
    var shop_number:Int,                //店铺总数
    var ct_shop_number:Int,
    var xq_shop_number:Int,
    var tl_shop_number:Int,
    var tq_shop_number:Int,
    var hn_scan_shop_number:Int,        //红牛开启扫码店铺数
    var zm_scan_shop_number:Int,        //扎啤开启扫码店铺数
    var ticket_shop_number:Int,         //发票赠送中店铺数
    var no_ticket_shop_number:Int,
    var is_show_percent:Int,        //赠送比例数据是否可见
)
