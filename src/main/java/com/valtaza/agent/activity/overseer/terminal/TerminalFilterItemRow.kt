/*
 * Renders one row of a delivery-list filter: the item's name in a full-width box, highlighted when
 * it matches the filter's selected item, with an optional divider below. Callers pass index and
 * isLast for each item. Index is not read. isLast and the filter's isDivider flag together decide
 * whether the divider is drawn, so the last row ends without one.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.agent.api.data.FilterItem

import modifier.HorSpacerLine
import modifier.paddingStart

import app.overseer.TerminalVerification

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * 单个过滤项的行渲染器，根据当前选中状态高亮显示过滤项
 *
 * @param verification 终端验证需求，用于获取当前过滤器状态
 */
class TerminalFilterItemRow(
    private val verification: TerminalVerification,
) {
    /**
     * 渲染一个过滤项行，选中项高亮，默认项普通显示
     *
     * @param index 当前项的索引
     * @param item 要渲染的[FilterItem]数据
     * @param isLast 为 true 时不绘制分割线
     */
    @Composable
    fun renderRow(index: Int, item: FilterItem, isLast: Boolean) {
        // Only valid for a DeliveryListTerminalVerification; any other subtype makes this cast
        // throw ClassCastException.
        val filter = (verification as TerminalVerification.DeliveryListTerminalVerification).filter
        // Selection is matched by name rather than identity, so two items with the same name would
        // both highlight. When the filter has no selected item, no row matches.
        val isSelected = filter.getSelectItem()?.name == item.name

        val rowModifier = Modifier
            .fillMaxWidth()
            .let {
                // Both branches add the same vertical padding so selected and unselected rows keep
                // the same height. Background comes before padding so the highlight also covers
                // the padded area, while the later start padding only insets the text.
                if (isSelected) it
                    .background(ColorPalette.argb4279728126)
                    .padding(vertical = Dimens.dp8)
                else it.padding(vertical = Dimens.dp8)
            }
            .paddingStart(Dimens.dp15)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = rowModifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The text is white on the highlight background and uses the other colour
                // otherwise.
                Text(
                    text = item.name,
                    style = TextStyle(
                        color = if (isSelected) ColorPalette.whiteAlias
                        else ColorPalette.argb4278190104,
                        fontWeight = FontWeight.Normal,
                        fontSize = TextSizes.sp14
                    )
                )
            }

            if (filter.isDivider && !isLast) {
                HorSpacerLine(
                    height = Dimens.dp0_5,
                    color = ColorPalette.dividerColor
                )
            }
        }
    }
}
