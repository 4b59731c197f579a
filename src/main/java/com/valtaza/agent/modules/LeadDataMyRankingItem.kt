/*
 * List row holding a uid, name, picture and three counts for a multi-type adapter.
 */
package com.valtaza.agent.modules

import com.chad.library.adapter.base.entity.MultiItemEntity

data class LeadDataMyRankingItem(
    var type: Int,
    var uid: Int,
    var name: String,
    var picture: String,
    var pur_num: Int,
    var pur_allotted_num: Int,
    var pur_completed_num: Int,
) : MultiItemEntity {
    /**
     * The adapter's view type is the type field.
     */
    override val itemType: Int
        get() = type
}
