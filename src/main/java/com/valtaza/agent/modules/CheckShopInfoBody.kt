/*
 * Carries a single nullable id, which is null when omitted.
 */
package com.valtaza.agent.modules

data class CheckShopInfoBody(
    val id:Int?=null
)
