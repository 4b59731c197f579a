/*
 * Drives RefreshState through its nested scroll connection and by direct offsets, with a threshold
 * of 30 and a counter of refresh runs. Each test gets a new instance, so the counter and the state
 * start fresh.
 */
package refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import com.valtaza.agent.compose.refresh.RefreshLayoutNestedScrollConnection
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.unit.Velocity
import org.junit.Assert.assertEquals
import org.junit.Test
import position.ComposePosition

class RefreshStateTest {
    private var runs = 0
    private val state = RefreshState { runs++ }.apply { threshold = 30f }

    @Test
    fun pullPastItsHeightAndReleaseRefreshesOnce() {
        val header = RefreshLayoutNestedScrollConnection(ComposePosition.Top, state, 0.5f, false, false)
        // the list is at its top: the whole downward drag is left over and opens the header
        assertEquals(Offset(0f, 100f), header.onPostScroll(Offset.Zero, Offset(0f, 100f), NestedScrollSource.UserInput))
        // With 0.5f passed above, the 100 of leftover drag moves the indicator by 50.
        assertEquals(50f, state.indicatorOffset())
        // Released at 50, past the threshold of 30, the state goes to Refreshing, holds at 30 and
        // runs the refresh once.
        runBlocking { header.onPreFling(Velocity(0f, 10f)) }
        assertEquals(CommandType.Refreshing, state.getRefreshStatusState().value)
        assertEquals(30f, state.indicatorOffset())
        assertEquals(1, runs)
        // while it refreshes, the list under it does not scroll and a second release starts nothing
        assertEquals(Offset(0f, -5f), header.onPreScroll(Offset(0f, -5f), NestedScrollSource.UserInput))
        state.offsetBy(10f)
        state.resetOffset()
        assertEquals(1, runs)
    }

    @Test
    fun shortPullGoesBackWithoutRefreshing() {
        state.offsetBy(20f)
        state.resetOffset()
        assertEquals(0f, state.indicatorOffset())
        assertEquals(CommandType.Stop, state.getRefreshStatusState().value)
        assertEquals(0, runs)
    }

    @Test
    fun stopClosesTheFooter() {
        state.offsetBy(-45f)
        state.resetOffset()
        // A negative pull opens the footer; past the threshold it is held at -30 rather than going
        // back to 0.
        assertEquals(-30f, state.indicatorOffset())
        state.send(CommandType.Stop)
        assertEquals(0f, state.indicatorOffset())
        assertEquals(CommandType.Stop, state.getRefreshStatusState().value)
    }
}
