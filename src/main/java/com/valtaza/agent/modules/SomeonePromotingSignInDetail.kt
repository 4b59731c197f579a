/*
 * Sign-in record for a shop and user: image URL, coordinates, address, integer distance and
 * creation time; all fields default to null.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSignInDetail (
    val exec_id: Int?=null,
    val shop_id: Int?=null,
    val shop_name: String?=null,
    val uid: Int?=null,
    val name: String?=null,
    val img_url: String?=null,
    val lat: String?=null,
    val lng: String?=null,
    val address: String?=null,
    val distance: Int?=null,
    val create_time: String?=null,
)
