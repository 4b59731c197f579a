/*
 * Groups a gid string with the nullable integers b_uid and shop_id.
 */
package com.valtaza.agent.modules

data class GidGoodOptRequest(
        var gid: String,
        var b_uid: Int?,
        var shop_id: Int?
)
