/*
 * Wraps two integer fields, either of which may be null.
 */
package com.valtaza.agent.api.data

data class ShopOrderUnreceivedReset(
    var d1: Int?,
    var d2: Int?,
)
