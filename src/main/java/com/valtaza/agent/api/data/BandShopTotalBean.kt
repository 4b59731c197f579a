/*
 * Wraps a single mutable, non-null award_num count.
 */
package com.valtaza.agent.api.data

data class BandShopTotalBean(
    var award_num:Int
)
