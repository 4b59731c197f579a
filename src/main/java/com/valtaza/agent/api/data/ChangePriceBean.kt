/*
 * Pairs a Float nowPrice with a changePrice that is kept as a String.
 */
package com.valtaza.agent.api.data

data class ChangePriceBean(
    var nowPrice: Float,
    var changePrice: String
)
