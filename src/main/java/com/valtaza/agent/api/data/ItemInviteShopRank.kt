package com.valtaza.agent.api.data

// 开店排行
data class ItemInviteShopRank(val b_uid: Int, val b_name: String?, val shop_num: Int, val buy_num: Int, val rev_time: String?)
