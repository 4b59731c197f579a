package com.valtaza.agent.modules

import com.google.gson.annotations.SerializedName

/**贡献收益列表集合
 * TotalMerchantNum:商家总数
 * TotalRewardPayNum:收益总人数
 * TotalReward:贡献总收益
 */

data class ContributionIncomeResult(@SerializedName("RewardItems") var rewardItems: List<Reward>,
                                    @SerializedName("TotalMerchantNum") var totalMerchantNum: Int,
                                    @SerializedName("TotalRewardPayNum") var totalRewardPayNum: Int,
                                    @SerializedName("TotalReward") var totalReward: Float,
                                    var next: Int,
                                   var limit:Int)
