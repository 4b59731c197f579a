package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProModel(
    val pro_id: Int,           //活动id
    val type: Int,             //活动类型：1正装活动，2规格清理，3通货清理，4连带销售，5买断销售
    val type_name: String,     //活动类型转汉字展示
    val title: String,         //活动标题
    val start_time: String,    //开始时间
    val end_time: String,      //结束时间
    val status: Int,           //活动状态（0未完成，1进行中，2已结束）
    val shop_num: Int,         //有效门店数量
    val shop_completed_num: String?,//已完成门店数量
) : Parcelable {
    //状态图标
    fun statusIcons(): Int {
        // Any status other than 0 or 1, including unknown values, shows the same icon as status 2.
        return when (status) {
            0 -> 2131690116
            1 -> 2131690713
            else -> 2131690712
        }
    }

    //活动类型图标
    fun typeIcons(): Int {
        // Types outside 1 to 5 fall back to the type 1 icon.
        return when (type) {
            1 -> 2131690710//正装活动
            2 -> 2131690554
            3 -> 2131690561
            4 -> 2131690559
            5 -> 2131690564
            else -> 2131690710
        }
    }
}
