package refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.valtaza.agent.compose.refresh.RefreshLayoutNestedScrollConnection
import position.ComposePosition
import refresh.bottom.LoadMoreRefreshContent
import kotlin.math.roundToInt

/**
 * A list container with pull-to-refresh at its top and, until [loadMoreEnable] says the last page
 * has come (its callers' view models set it true when a page comes back short or fails), load-more
 * at its bottom: pulling an indicator out past its height and letting go starts its state's work.
 */
@Composable
fun PullRefreshLayout(
    refreshState: RefreshState,
    loadMoreState: RefreshState,
    modifier: Modifier = Modifier,
    loadMoreEnable: Boolean = false,
    refreshingCanScroll: Boolean = false,
    dragEfficiency: Float = 0.5f,
    content: @Composable () -> Unit,
) {
    val indicatorPx = with(LocalDensity.current) { 30.dp.toPx() }
    refreshState.threshold = indicatorPx
    loadMoreState.threshold = indicatorPx
    val top = remember(refreshState, dragEfficiency, refreshingCanScroll) {
        RefreshLayoutNestedScrollConnection(ComposePosition.Top, refreshState, dragEfficiency, false, refreshingCanScroll)
    }
    val bottom = remember(loadMoreState, dragEfficiency, refreshingCanScroll) {
        RefreshLayoutNestedScrollConnection(ComposePosition.Bottom, loadMoreState, dragEfficiency, false, refreshingCanScroll)
    }
    var scroll = modifier.clipToBounds().nestedScroll(top)
    if (!loadMoreEnable) scroll = scroll.nestedScroll(bottom)
    Box(modifier = scroll) {
        val shift = { refreshState.indicatorOffset() + if (!loadMoreEnable) loadMoreState.indicatorOffset() else 0f }
        Box(modifier = Modifier.offset { IntOffset(0, shift().roundToInt()) }) {
            content()
        }
        Box(modifier = Modifier.align(Alignment.TopCenter)
            .offset { IntOffset(0, (refreshState.indicatorOffset() - indicatorPx).roundToInt()) }) {
            refreshState.LoadMoreRefreshContent()
        }
        if (!loadMoreEnable) {
            Box(modifier = Modifier.align(Alignment.BottomCenter)
                .offset { IntOffset(0, (loadMoreState.indicatorOffset() + indicatorPx).roundToInt()) }) {
                loadMoreState.LoadMoreRefreshContent()
            }
        }
    }
}
