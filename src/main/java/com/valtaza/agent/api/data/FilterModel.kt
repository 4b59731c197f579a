/*
 * Holds a filter's selected index into its item list, plus enable, divider, corner, border and
 * popup settings.
 */
package com.valtaza.agent.api.data

import androidx.compose.ui.unit.Dp
import app.theme.Dimens

data class FilterModel(
    val index: Int = -1,
    val hint: String = "",
    val list: List<FilterItem> = listOf(),
    val isEnable: Boolean = true,
    val isDivider: Boolean = false, // 是否显示分割线
    val clipContentSizeDp: Int = 5, // 外界圆角值
    val clipPopSizeDp: Int = 5,     // pop圆角值
    val maxHeightForPop: Int = 200, // pop高
    val border: Border? = null,     // 边框
    val popInterval: Dp = Dimens.instance.dp0,    // pop间隔
) {
    /**
     * -1 yields null; any other value must be a valid list position.
     */
    fun getSelectItem() = if (index == -1) null else list[index]

    fun getSelectItemName() = getSelectItem()?.name ?: ""
}
