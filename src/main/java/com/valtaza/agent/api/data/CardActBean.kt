package com.valtaza.agent.api.data

/**
 * act_fs and all 30-day counts are nullable, unlike the other totals.
 */
data class CardActBean(
    var act_num: Int,//总参与数量
    var act_hn: Int,//互动数量
    var act_zm: Int,//助农数量
    var act_fs: Int?,//反诈数量

    var act_hn_30d: Int?,//互动数量(30天)
    var act_zm_30d: Int?,//助农数量(30天)
    var act_fs_30d: Int?,//反诈数量(30天)
)
