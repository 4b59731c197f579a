/*
 * Pairs six nullable SKU text values with matching tip fields; the tips default to null and may be
 * omitted, but the six values must be passed.
 */
package com.valtaza.agent.api.data

data class ScantSkuInfo(
    var skuName: String?,
    var batch: String?,
    var outDate: String?,
    var buySku: String?,
    var inventorySku: String?,
    var onWay: String?,
    var batchTip: String? = null,
    var outDateTip: String? = null,
    var buySkuTip: String? = null,
    var inventorySkuTip: String? = null,
    var onWayTip: String? = null,
)
