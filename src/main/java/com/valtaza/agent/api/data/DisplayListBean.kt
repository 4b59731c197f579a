/*
 * Describes one display entry with counts, labels and nested goods and purchase lists, and acts as
 * an entity in a multi-item list.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DisplayListBean(
        var dis_id: Int,
        var pro_id: Int,
        var dis_num: Int,

        var dis_allotted_num: Int,
        var dis_award_num: Int,
        var dis_name: String?,
        var s_type: String?,
        var need_num: Int,
        var label: String?,
        var type_id: Int,
        var type_name: String?,
        var is_selected: Int,
        var goods_list: MutableList<GoodsListBean>?,
        var pur: MutableList<PurRequired>?,
        var pur_dis: MutableList<PurDisBean>?,
        var multiple_type: Int = 0
) : MultiItemEntity {
    /**
     * The list's view type comes straight from multiple_type, which is 0 unless the constructor
     * sets it.
     */
    override val itemType: Int
        get() = multiple_type
}
