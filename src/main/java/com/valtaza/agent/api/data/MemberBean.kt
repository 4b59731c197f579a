/*
 * Data class holding two integers, uid and varcondition, and four nullable strings.
 */
package com.valtaza.agent.api.data

data class MemberBean(
    var uid: Int,
    var varcondition: Int,
    var nick_name: String?,
    var shop_note: String?,
    var mobile: String?,
    var avatar_url: String?
)
