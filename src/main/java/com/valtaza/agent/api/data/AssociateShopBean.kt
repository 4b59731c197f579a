/*
 * Carries one shop record as a mutable holder with no logic of its own, with an optional nested
 * ProShopBean in receive_shop.
 */
package com.valtaza.agent.api.data

/**
 * As a data class, equality, hashCode and copy use every constructor property. Because all of them
 * are var, changing one after the object is put in a hash set or map breaks lookup. Only shop_type
 * has a default, 0. Every other argument must be supplied, and the Int ones cannot be null.
 */
data class AssociateShopBean(
        var shop_id:Int,
        var follow:Int,
        var shop_type:Int=0,
        var bind_time: String?,
        var uid:Int,
        var name:String?,
        var mobile:String?,
        var shop_mobile:String?,
        var id:Int,
        var contact: String?,
        var shop_name: String?,
        var signs_url: String?,
        var address: String?,
        var l_province: String?,
        var l_city: String?,
        var l_district: String?,
        var l_town: String?,
        var l_addr: String?,
        var l_longitude: String?,
        var l_latitude: String?,
        var thisMonBox:Int,
        var boxTotal:Int,
        var p_name:String?,
        var p_town:String?,
        var thisMonExTicket:Int,
        var exTicketTotal:Int,
        var b_scan_qty_pre2m:Int,
        var b_scan_qty_pre3m:Int,
        var b_scan_qty_hn_pre3m:Int,
        var b_scan_qty_zm_pre3m:Int,
        var ex_item_qty_pre2m:Int,
        var ex_item_qty_pre3m:Int,
        var paper_id:Int,
        var receive_shop:ProShopBean?
)
