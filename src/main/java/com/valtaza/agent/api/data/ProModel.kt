/*
 * Parcelable record of one activity that turns its numeric status and type codes into drawable
 * resource ids for display.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.R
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
        // Status 0 gets the start icon and 1 the in-progress icon; every other value, including 2,
        // shows the ended icon.
        return when (status) {
            0 -> R.mipmap.icon_item_pki_start_01
            1 -> R.mipmap.icon_sale_state_in_progress
            else -> R.mipmap.icon_sale_state_ended
        }
    }

    //活动类型图标
    fun typeIcons(): Int {
        // Types 1 to 5 each map to their own icon, and any other code falls back to the type-1
        // icon.
        return when (type) {
            1 -> R.mipmap.icon_routine_pro_image//正装活动
            2 -> R.mipmap.icon_pro_brank_image
            3 -> R.mipmap.icon_promotion_mit
            4 -> R.mipmap.icon_promotion_ballast
            5 -> R.mipmap.icon_promotion_vivid
            else -> R.mipmap.icon_routine_pro_image
        }
    }
}
