/*
 * Wraps a list of Sku entries in one sku_list field.
 */
package com.valtaza.agent.modules

data class SkuListRequest(
    var sku_list: List<Sku>
)
