package com.valtaza.agent.modules

/**贡献收益列表集合
 * TotalMerchantNum:商家总数
 * TotalRewardPayNum:收益总人数
 * TotalReward:贡献总收益
 */

data class ContributionIncomeResult(var RewardItems: List<Reward>,
                                    var TotalMerchantNum: Int,
                                    var TotalRewardPayNum: Int,
                                    var TotalReward: Float,
                                    var next: Int,
                                   var limit:Int)
