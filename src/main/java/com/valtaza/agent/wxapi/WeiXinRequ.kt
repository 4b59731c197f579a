/*
 * Holds one nullable, mutable code string.
 */
package com.valtaza.agent.wxapi

data class WeiXinRequ(
     var code: String?,
)
