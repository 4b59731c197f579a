/*
 * Pairs a SKU number with an activity name, both nullable and null by default, so it can be
 * created empty and filled in later.
 */
package com.valtaza.agent.api.data

data class TKSelectProActInfo(
    var sku_no: String? = null,
    var act_name: String? = null
)
