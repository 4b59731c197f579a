/*
 * Mutable record pairing box, hn and zm totals with their today counts, plus date fields kept as
 * nullable strings.
 */
package com.valtaza.agent.api.data

data class BoxListBean(
    var date: String?,
    var box: Int,
    var todayBox: Int,
    var hn: Int,
    var todayHN: Int,
    var zm: Int,
    var todayZM: Int,
    var year: String?,
    var month: String?,
    var week: String?,
    var day: String?
)
