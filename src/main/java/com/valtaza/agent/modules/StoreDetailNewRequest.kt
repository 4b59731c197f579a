/*
 * Mutable holder with nullable sid and keyword and four non-null Int fields.
 */
package com.valtaza.agent.modules

data class StoreDetailNewRequest(
    var sid: String?,
    var next: Int,
    var limit: Int,
    var is_shelf: Int,
    var keyword: String?,
    var show: Int
)
