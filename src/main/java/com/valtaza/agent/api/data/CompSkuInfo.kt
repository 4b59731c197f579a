/*
 * Pairs a required type with an optional SKU name and count.
 */
package com.valtaza.agent.api.data

data class CompSkuInfo(
    var type: String,
    var skuName: String ?,
    var skuNum: Int?
)
