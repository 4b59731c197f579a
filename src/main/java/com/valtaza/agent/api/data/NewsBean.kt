/*
 * Holds one news item's nullable strings, integer counters and integer flags.
 */
package com.valtaza.agent.api.data

data class NewsBean(
    var c_id: String?,
    var title: String?,
    var digest: String?,
    var cover: String?,
    var source: Int,
    var posts_time: String?,
    var url: String?,
    var pv: Int,
    var give: Int,
    var is_ad: Int,
    var is_give: Int,
    var article: Boolean = false,
    var ad_view: Any?
)
