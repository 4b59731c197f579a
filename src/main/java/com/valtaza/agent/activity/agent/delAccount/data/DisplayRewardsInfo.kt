package com.valtaza.agent.activity.agent.delAccount.data

/**
 * @ClassName DisplayRewardsInfo
 */
data class DisplayRewardsInfo(
    var name:String?,
    var display:String?,
    var type:String?,
    var shopInfo:String?,
    var num:Int
)
