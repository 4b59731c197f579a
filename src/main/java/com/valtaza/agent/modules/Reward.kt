package com.valtaza.agent.modules

/**
 * RewardAmount is a Float, so decimal amounts may not be stored exactly.
 */
data class Reward(var HeadPic:String,
                  var MerchantId:String,
                  var MerchantName:String,
                  var RewardPayNum:Int,
                  var RewardAmount:Float)
