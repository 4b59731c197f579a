/*
 * Draws each filter item of an activity-list verification as a clickable text chip. Clicking a
 * chip passes that item to the view model through FilterItemClickAction. The verification's
 * isEnable flag turns clicks on or off for every chip at once.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import modifier.click

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

/**
 * 过滤项列表的内容渲染器，将列表中的每个过滤项渲染为可点击的文本
 *
 * @param verification 列表验证需求，用于获取过滤项数据和启用状态
 * @param viewModel 终端验证内容视图模型，用于响应过滤项选中事件
 */
class FilterItemListContent(
    private val verification: TerminalVerification,
    private val viewModel: TerminalVerificationContentViewModel
) {
    /**
     * 渲染过滤项列表，遍历所有项并绘制为可点击的文本
     */
    @Composable
    operator fun invoke() {
        // The cast assumes an ActivityListTerminalVerification, and any other subtype throws
        // ClassCastException here.
        val listVerification = verification as TerminalVerification.ActivityListTerminalVerification
        val filterItems = listVerification.list
        // A null or empty list renders nothing.
        if (filterItems.isNullOrEmpty()) return

        // The index is ignored, and each item gets its own action object bound to that item.
        filterItems.forEachIndexed { _, item ->
            val itemName = item.name
            // Clip comes first so the background is drawn inside shape10. Background precedes
            // padding so the chip colour also fills the dp10 padding around the text.
            Text(
                text = itemName,
                style = TextStyle(
                    fontWeight = FontWeight.Medium,
                    fontSize = TextSizes.sp14,
                    color = ColorPalette.argb4279728126
                ),
                modifier = Modifier
                    .clip(ShapeTheme.shape10)
                    .click(
                        enabled = verification.isEnable,
                        block = FilterItemClickAction(viewModel, item)
                    )
                    .background(ColorPalette.chipBackground)
                    .padding(Dimens.dp10),
            )
        }
    }
}
