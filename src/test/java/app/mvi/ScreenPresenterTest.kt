package app.mvi

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import refresh.CommandType
import refresh.RefreshState
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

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
    fun aLoadReadsTheStateSetJustBeforeIt() {
        // As screens do, one after another: a restore's setState, then a load's withState.
        val reads = AtomicInteger()
        val staleReads = AtomicInteger()
        val presenter = object : ScreenPresenter<ListState>(ListState()) {
            fun restoreThenLoad(page: Int) {
                setState { copy(page = page) }
                withState { if (it.page < page) staleReads.incrementAndGet(); reads.incrementAndGet() }
            }
        }
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
        for (page in 1..20_000) {
            presenter.restoreThenLoad(page)
            while (reads.get() < page && System.nanoTime() < deadline) Thread.onSpinWait()
        }
        assertEquals(20_000, reads.get())
        assertEquals(0, staleReads.get())
    }

    @Test
    fun withoutAQueryTheRefreshFailsAndStops() {
        val presenter = object : ScreenPresenter<ListState>(ListState()) {}
        val state = RefreshState(presenter.createSuccessStopAction())
        state.sendCommand(CommandType.Refreshing)
        assertEquals(CommandType.Stop, state.getRefreshStatusState().value)
    }
}
