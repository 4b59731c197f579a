/*
 * Positions a dropdown popup next to its anchor, keeping it inside the window. Horizontal
 * candidates are tried in an order set by layout direction, and the first that fits the window
 * width wins. Vertical candidates are tried below, above, centred on the anchor top, then at the
 * window bottom, each keeping a touch-target margin from the top and bottom edges. The chosen
 * anchor and menu rectangles are passed to onPositionCalculated before the offset is returned.
 */
package com.valtaza.agent.compose.widget.filters

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import app.ui.dropdown.minTouchSize

@Immutable
data class DropdownMenuPositionProvider(
    val contentOffset: DpOffset,
    val density: Density,
    val onPositionCalculated: (anchorBounds: IntRect, menuBounds: IntRect) -> Unit,
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // This size serves as the vertical margin that every accepted Y candidate must keep from
        // both window edges.
        val minTouchTargetSize = with(density) { minTouchSize.roundToPx() }
        // 将内容偏移量转换为像素
        val requestedOffsetX = with(density) { contentOffset.x.roundToPx() }
        val requestedOffsetY = with(density) { contentOffset.y.roundToPx() }

        val leftX = anchorBounds.left + requestedOffsetX
        val rightX = anchorBounds.right - requestedOffsetX - popupContentSize.width
        // Despite the name, this places the menu flush with the window's right edge. For example,
        // with a window width of 360 and a popup width of 300, the value is 60.
        val centeredX = (windowSize.width - popupContentSize.width)

        // For example, in LTR with anchor left 100, anchor right 200, offset 0, popup 300 and
        // window 360, leftX (100) ends at 400 and rightX (-100) is negative, so both fail. The
        // anchor left is not negative, so the third candidate gives 60, which fits.
        val xCandidates = if (layoutDirection == LayoutDirection.Ltr) {
            sequenceOf(
                // 左位置
                leftX,
                // 右位置
                rightX,
                // 锚点左侧超出窗口时贴窗口左边，否则贴窗口右边
                if (anchorBounds.left < 0) 0 else centeredX
            )
        } else {
            sequenceOf(
                // 右位置
                rightX,
                // 左位置
                leftX,
                // 锚点右侧未超出窗口时贴窗口左边，否则贴窗口右边
                if (anchorBounds.right <= windowSize.width) 0 else centeredX
            )
        }

        val menuX = xCandidates
            .firstOrNull { xCandidate ->
                xCandidate >= 0 && xCandidate + popupContentSize.width <= windowSize.width
            } ?: rightX

        // The result is clamped so the menu top is never above the touch-target margin.
        val belowY =
            maxOf(anchorBounds.bottom + requestedOffsetY, minTouchTargetSize)
        // 上方
        val aboveY = anchorBounds.top - requestedOffsetY - popupContentSize.height

        val centeredY = (anchorBounds.top - popupContentSize.height / 2)

        // 底部
        val bottomY = windowSize.height - popupContentSize.height - minTouchTargetSize

        val menuY = sequenceOf(belowY, aboveY, centeredY, bottomY)
            .firstOrNull { yCandidate ->
                yCandidate >= minTouchTargetSize &&
                        yCandidate + popupContentSize.height <= windowSize.height -
                        minTouchTargetSize
            } ?: aboveY

        onPositionCalculated(
            anchorBounds,
            IntRect(
                left = menuX,
                top = menuY,
                right = menuX + popupContentSize.width,
                bottom = menuY + popupContentSize.height
            )
        )
        return IntOffset(menuX, menuY)
    }
}
