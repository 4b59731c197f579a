/*
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
package com.valtaza.agent.api.data

data class SystemMsgResp(
    val list:List<ItemSystemMsg>? = null,
    val last:ItemSystemMsg? = null,
    val has_no_read:Boolean = false,
    val next:Int = 0,
    val limit:Int = 0
)
