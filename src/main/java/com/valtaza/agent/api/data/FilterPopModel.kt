/*
 * Popup filter state: a selected index into the item list, with enable, divider, height, border
 * and clip shape settings.
 */
package com.valtaza.agent.api.data

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Shape
import app.theme.ShapeTheme

data class FilterPopModel(
    val index: Int = -1,
    val hint: String = "",
    val list: List<FilterItem> = listOf(),
    val isEnable: Boolean = true,
    val isDivider: Boolean = false, // 是否显示分割线
    val maxHeightForPop: Int = 200, // pop高
    val border: BorderStroke? = null,
    val clip: Shape = ShapeTheme.shape10
) {
    /**
     * -1 means nothing is selected, and getSelectItemName then returns an empty string.
     */
    fun getSelectItem() = if (index == -1) null else list[index]

    fun getSelectItemName() = getSelectItem()?.name ?: ""
}
