package com.valtaza.agent.api.data

/**
 *  @Description: 会员卡里面的卡激活统计
 */
data class CardActNewBean(
    var act_num: Int,
    var act_hn: Int,
    var act_zm: Int,
    var act_fs: Int?,
    var act_hn_30d: Int?,
    var act_zm_30d: Int?,
    var act_fs_30d: Int?,


    var act_hn_15d: Int?,
    var act_zm_15d: Int?,
    var act_fs_15d: Int?,

    var act_hn_7d: Int?,
    var act_zm_7d: Int?,
    var act_fs_7d: Int?
)
