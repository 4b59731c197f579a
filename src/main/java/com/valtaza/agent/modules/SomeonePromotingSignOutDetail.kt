/*
 * Holds thirteen nullable fields, each defaulting to null, so an instance can be built with any
 * subset present.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSignOutDetail(
    val exec_id: Int?=null,
    val shop_id: Int?=null,
    val shop_name:String?=null,
    val uid:Int?=null,
    val name:String?=null,
    val img_url:String?=null,
    val lat:String?=null,
    val lng:String?=null,
    val address:String?=null,
    val distance:Int?=null,
    val note:String?=null,
    val summary:String?=null,
    val create_time:String?=null

)
