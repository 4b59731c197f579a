/*
 * Mutable data holder for integer fields; only the first three are non-null, and the remaining ten
 * may be null.
 */
package com.valtaza.agent.api.data

data class CardExcNewBean(
    var exc_num: Int,
    var exc_hn: Int,
    var exc_zm: Int,
    var exc_fs: Int?,
    var exc_hn_30d: Int?,
    var exc_zm_30d: Int?,
    var exc_fs_30d: Int?,
    var exc_hn_15d: Int?,
    var exc_zm_15d: Int?,
    var exc_fs_15d: Int?,
    var exc_hn_7d: Int?,
    var exc_zm_7d: Int?,
    var exc_fs_7d: Int?
)
