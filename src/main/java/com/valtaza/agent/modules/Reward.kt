/*
 * Gson maps capitalised JSON keys, such as HeadPic and RewardAmount, onto these camel-case
 * properties through SerializedName.
 */
package com.valtaza.agent.modules

import com.google.gson.annotations.SerializedName

data class Reward(@SerializedName("HeadPic") var headPic:String,
                  @SerializedName("MerchantId") var merchantId:String,
                  @SerializedName("MerchantName") var merchantName:String,
                  @SerializedName("RewardPayNum") var rewardPayNum:Int,
                  @SerializedName("RewardAmount") var rewardAmount:Float)
