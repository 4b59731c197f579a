/*
 * Draws a row of tabs whose labels come from a caller-supplied composable, while the caller owns
 * the selection. TableLayoutPro reports taps through onIndexChange and moves the highlight only
 * when a new selectedTabIndex is passed back. By default the indicator is a red bar from
 * defIndicator. It is placed by tabCustomIndicatorOffset, which uses the TabRow's measured tab
 * positions to slide the bar under the selected tab over 250 ms.
 */
package appeal.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Dimens
import modifier.clickNoEffect
import modifier.paddingBottom

@Composable
fun List<TabPosition>.defIndicator(
    index: Int
) {
    // index must be a valid position in the list, otherwise this[index] throws.
    TabRowDefaults.Indicator(
        modifier = Modifier
            .tabCustomIndicatorOffset(this[index]),
        height = Dimens.dp3,
        color = Color.Red
    )
}

@Composable
fun <T> TableLayoutPro(
    modifier: Modifier = Modifier
        .clip(
            RoundedCornerShape(
                topStart = Dimens.dp5,
                topEnd = Dimens.dp5,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            )
        )
        .fillMaxWidth()
        .wrapContentHeight(),
    selectedTabIndex: Int,
    tabs: List<T>,
    containerColor: Color = Color.Transparent,
    topSpacing: Dp = Dimens.dp6,
    indicator: @Composable (tabPositions: List<TabPosition>, selectedTabIndex: Int) -> Unit = { tabPositions, index ->
        tabPositions.defIndicator(index)
    },
    divider: @Composable (() -> Unit) = {},
    onContent: @Composable (selected: Boolean, T) -> Unit,
    onIndexChange: (Int) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // TabRow measures each child and passes the resulting positions to the indicator lambda
        // together with the current selection.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            containerColor = containerColor,
            indicator = {
                indicator(it, selectedTabIndex)
            },
            divider = divider,
            tabs = {
                tabs.forEachIndexed { index, tab ->
                    Box(
                        modifier = Modifier
                            .clickNoEffect {
                                // Only reports the tap; the highlighted tab moves once the caller
                                // supplies the new selectedTabIndex.
                                onIndexChange(index)
                            }
                            .padding(vertical = topSpacing),
                        contentAlignment = Alignment.Center
                    ) {
                        // At most one tab gets selected = true, and none does when
                        // selectedTabIndex is out of range.
                        onContent(selectedTabIndex == index, tab)
                    }
                }
            })
    }
}

fun Modifier.tabCustomIndicatorOffset(
    currentTabPosition: TabPosition,
    width: Dp = Dimens.dp38
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffset"
        value = currentTabPosition
    }
) {
    // For a tab spanning 100 to 180dp with a 40dp indicator, the offset is 180 - 40 - 20 = 120dp,
    // which leaves 20dp of the tab on each side.
    val currentTabRight = currentTabPosition.right.value
    // Half the tab width; subtracting it from the right edge gives the tab's horizontal centre.
    val currentTabWidth = currentTabPosition.width.value / 2

    // Offset that centers the indicator under the current tab
    val calculateWidth = currentTabRight - currentTabWidth - width.value / 2
    val indicatorWidth by animateDpAsState(
        targetValue = width,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ), label = ""
    )
    // animateDpAsState starts at its first target, so the indicator appears in place and animates
    // only on later changes, such as moving from one tab's offset to another's.
    val indicatorOffset by animateDpAsState(
        targetValue = calculateWidth.dp,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ), label = ""
    )
    // fillMaxWidth followed by wrapContentSize(BottomStart) anchors the indicator at the
    // bottom-left of the row, so the offset is measured from the row's left edge.
    fillMaxWidth()
        .paddingBottom(Dimens.dp1)
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(indicatorWidth)
        .clip(RoundedCornerShape(Dimens.dp3))
}
