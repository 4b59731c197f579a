/*
 * Holds one shop record as a data class made of nullable strings, integer fields and nested cash,
 * stock and card objects, with no behaviour of its own.
 */
package com.valtaza.agent.modules

/**
 * equals, hashCode and copy cover every constructor property. stock, card, leave, annual and
 * abnormal are val and stay fixed after construction, while proList must be a non-null list.
 */
data class ShopBean(
    var id: Int,
    var shop_id: Int,
    var name: String?,
    var contact: String?,
    var mobile: String?,
    var lat: String?,
    var lng: String?,
    var province: String?,
    var city: String?,
    var area: String?,
    var town: String?,
    var addr: String?,
    var address: String?,
    var picture: String?,
    var type: Int,
    var a_uid: Int,
    var vip: Int,
    var auth_name: String?,
    var auth_status: Int,
    var auth_time: String?,
    var paper_id: String?,
    var is_sfa: Int?,
    var bind_name: String?,
    var office_name: String?,
    var bind_mobile: String?,
    var bind_time: String?,
    var bind_status: Int,
    var shop_type: Int,
    var pro_list: SignInfo?,
    var proList: List<SingBean>,
    var cash: Cash?,
    val stock: StockBean?,
    val card: Card?,
    val leave: Int,
    val annual: Int,
    var open_status: Int,
    val abnormal: Int,
    var cash_status: Int,
    var fee_status: Int,
    var check_status: Int,
    var store_type: Int,
    var grade: Int
)
