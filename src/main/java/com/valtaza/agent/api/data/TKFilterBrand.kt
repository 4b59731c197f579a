/*
 * Pairs a brand Int with an optional name and an optional TKFilterSkuBean list.
 */
package com.valtaza.agent.api.data

data class TKFilterBrand(val brand: Int,
                         val name: String?,
                         val sku: List<TKFilterSkuBean>?)
