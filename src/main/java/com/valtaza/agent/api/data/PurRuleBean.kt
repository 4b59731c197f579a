/*
 * Holds two integer values, spu_repeat and sku_repeat.
 */
package com.valtaza.agent.api.data

data class PurRuleBean(
    var spu_repeat: Int,
    var sku_repeat: Int
)
