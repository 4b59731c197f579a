/*
 * Groups a nullable third_order_id and type with non-null Int oid and pay_start; every field is a
 * mutable var.
 */
package com.valtaza.agent.api.data

data class ExtraDataBean(
    var third_order_id : String? ,
    var oid:Int,
    var pay_start:Int,
    var type:String?
)
