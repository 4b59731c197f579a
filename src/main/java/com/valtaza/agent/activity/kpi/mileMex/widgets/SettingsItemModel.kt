/*
 * Describes one row by title, value, integer type, spu and sku numbers and a VivifyItemType; edit
 * defaults to false.
 */
package com.valtaza.agent.activity.kpi.mileMex.widgets

import androidx.annotation.Keep
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType

@Keep
data class SettingsItemModel(
    val title: String,
    val value: String,
    val type: Int,
    val spuNo: String,
    val skuNo: String,
    val itemType: VivifyItemType,
    val edit: Boolean = false,
)
