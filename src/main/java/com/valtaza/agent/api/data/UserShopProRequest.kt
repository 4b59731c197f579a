/*
 * Identifies one activity at one shop; both ids are required.
 */
package com.valtaza.agent.api.data

data class UserShopProRequest(

    var pro_id: Int,     //活动id
    var shop_id: Int,  //门店id

)
