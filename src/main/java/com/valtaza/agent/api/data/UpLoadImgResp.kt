/*
 * Mutable record in which only ai_status and status are non-null; the last four strings have
 * defaults, so callers may omit them.
 */
package com.valtaza.agent.api.data

data class UpLoadImgResp(
    var sid: String?,
    var pro_id: String?,
    var dis_id: String?,
    var img_url: String?,
    var ai_status: Int,
    var status: Int,
    var tag: String?,
    var address: String? = "",
    var create_time: String? = "",
    var ai_cause: String? = "",
    var red_ai_cause: String? = ""
)
