/*
 * Holds a brand code, an optional name and a count; check defaults to false unless given.
 */
package com.valtaza.agent.modules

data class BrandListBean(
    var brand: Int,
    var name: String?,
    var num: Int,
    var check: Boolean = false
)
