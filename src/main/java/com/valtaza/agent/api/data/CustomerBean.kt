/*
 * Holds one customer record as a mutable data class. Its fields are mostly nullable text and
 * number values, and the later fields have defaults so callers can leave them out.
 */
package com.valtaza.agent.api.data

/**
 * Because selectStatus is a constructor property, equals, hashCode and copy all include it, so two
 * otherwise equal customers differ once one is selected.
 */
data class CustomerBean(
    var uid: String?,
    var sid: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var address: String?,
    var lat: String?,
    var lng: String?,
    var condition: Int?,
    var store_num: Int,
    var update_time: String?,
    var store_time: String?,
    var store_first_uid: Int,
    var store_oid: Int,
    var invite_price: Int?,
    var selectStatus:Boolean=false,
    var invite_ticket:Int?,

    var y_name :String ?=null,
    var shop_type:Int?=null,
    var store_type:Int ? =null,
    var bind_status:Int ? =null,
    var grade :Int ? =null,
    var province:String ? =null,
    var city:String ? =null,
    var area:String ? =null,
    var town:String ? =null,
    var addr:String ? =null
)
