/*
 * Pairs a tip with a value; both have defaults, so no-argument construction works.
 */
package com.valtaza.agent.api.data

data class RelateShopInfo (
    var tip:String = "",
    var value:String = ""
)
