package app.mvi

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import refresh.CommandType
import refresh.RefreshState

data class ListState(
    val page: Int = 0,
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false
) : ScreenState

@RunWith(RobolectricTestRunner::class)
class ScreenPresenterTest {
    @Test
    fun stopActionsQueryTheirModeAndStopTheIndicator() {
        val modes = mutableListOf<Int>()
        val presenter = object : ScreenPresenter<ListState>(ListState()) {
            override fun queryByRefreshLayout(mode: Int, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
                modes += mode
                onSuccess?.invoke()
            }
        }
        val state = RefreshState(presenter.createSuccessStopAction())
        state.sendCommand(CommandType.Refreshing)
        assertEquals(CommandType.Stop, state.getRefreshStatusState().value)
        RefreshState(presenter.createFailureStopAction()).sendCommand(CommandType.Refreshing)
        assertEquals(listOf(3, 2), modes)
    }

    @Test
    fun withoutAQueryTheRefreshFailsAndStops() {
        val presenter = object : ScreenPresenter<ListState>(ListState()) {}
        val state = RefreshState(presenter.createSuccessStopAction())
        state.sendCommand(CommandType.Refreshing)
        assertEquals(CommandType.Stop, state.getRefreshStatusState().value)
    }
}
