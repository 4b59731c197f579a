/*
 * Holds profile fields for a bound account; every field is nullable, so readers must null-check
 * each one.
 */
package com.valtaza.agent.modules

data class BindInfoBean(
    var openid: String?,
    var nickname: String?,
    var sex: String?,
    var province: String?,
    var city: String?,
    var country: String?,
    var headimgurl: String?,
    var unionid: String?
)
