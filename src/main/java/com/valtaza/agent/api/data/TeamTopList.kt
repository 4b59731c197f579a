/*
 * A mutable row of team ranking figures: the text fields are nullable, and the counts are non-null
 * Ints.
 */
package com.valtaza.agent.api.data

/**
 * The order of the properties sets the order of the componentN functions and of the copy
 * parameters.
 */
data class TeamTopList(
        var uid: Int,
        var name: String?,
        var shopName: String?,
        var notFHNum: Int,
        var relShopNum: Int,
        var boxNum: Int,
        var hnBoxNum: Int,
        var zmBoxNum: Int,
        var rewardNum: Int,
        var fhNum: Int,
        var sortType: Int,
        var officeName: String?,
        var fdealerName: String?,
        var businessName: String?,
        var shopNum: Int
)
