/*
 * Holds a visit's sign-out position, address and an optional note, empty by default.
 */
package com.valtaza.agent.api.datamodule

data class SignOutDeliveryProviderReq(
    val visit_id: Int,
    val b_uid:Int,
    val lat: String,
    val lng: String,
    val address: String,
    val note:String =""
)
