package component

import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A report's tab row: one tab per item, tab is the selected index, the indicator and each tab's
 * content come from the caller, and a tap reports the tapped index.
 */
@Composable
fun <T> ReportTabRow(
    modifier: Modifier = Modifier,
    tab: Int,
    itemList: List<T>,
    backgroundColor: Color,
    elevation: Dp,
    tabIndicatorContent: @Composable (List<TabPosition>, Int) -> Unit,
    tabItemContent: @Composable (Boolean, T) -> Unit,
    onTabClick: (Int) -> Unit,
) {
    if (itemList.isEmpty()) return
    Surface(modifier = modifier, color = backgroundColor, shadowElevation = elevation) {
        TabRow(
            selectedTabIndex = tab.coerceIn(0, itemList.lastIndex),
            containerColor = backgroundColor,
            indicator = { positions -> tabIndicatorContent(positions, tab.coerceIn(0, itemList.lastIndex)) },
        ) {
            itemList.forEachIndexed { index, item ->
                Tab(selected = index == tab, onClick = { onTabClick(index) }) {
                    tabItemContent(index == tab, item)
                }
            }
        }
    }
}
