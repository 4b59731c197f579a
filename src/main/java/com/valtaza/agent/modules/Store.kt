/*
 * Holds id, signs_url, info and shop_name as mutable, non-null fields.
 */
package com.valtaza.agent.modules

data class Store(
        var id: Int,
        var signs_url: String,
        var info: String,
        var shop_name: String
)
