/*
 * Holds a token reply: access and refresh tokens, expiry, openid, scope and unionid, all nullable
 * strings defaulting to null.
 */
package com.valtaza.agent.modules

data class WeiXinBean(
    val access_token:String? = null,
    val expires_in:String? = null,
    val refresh_token:String? = null,
    val openid:String? = null,
    val scope:String? = null,
    val unionid:String? = null
)
