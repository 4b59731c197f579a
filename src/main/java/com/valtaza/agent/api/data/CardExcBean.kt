/*
 * Mutable data holder for integer fields; the last four may be null.
 */
package com.valtaza.agent.api.data

data class CardExcBean(
    var exc_num: Int,
    var exc_jl: Int,
    var exc_dhq: Int,
    var exc_hn: Int,
    var exc_zm: Int,
    var exc_fs: Int?,
    var exc_hn_30d: Int?,
    var exc_zm_30d: Int?,
    var exc_fs_30d: Int?,
)
