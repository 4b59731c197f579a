/*
 * Base Mavericks view model for screens, with empty lifecycle hooks and an overridable query. Each
 * stop-action factory wraps queryByRefreshLayout so the given RefreshState receives a Stop command
 * on success and on failure alike.
 */
package app.mvi

import android.os.Bundle
import refresh.CommandType
import refresh.RefreshState
import com.airbnb.mvrx.MavericksViewModel

abstract class ScreenPresenter<T : ScreenState>(state: T) : MavericksViewModel<T>(state) {

    open fun onRestoreState(bundle: Bundle?) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun queryByRefreshLayout(
        mode: Int = 0, onSuccess: (() -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ) {
        // With no query to run, the default reports failure at once, so the stop actions below
        // still stop the refresh.
        onFail?.invoke()
    }

    /**
     * Both callbacks send Stop, so the refresh ends on either outcome; only the mode passed
     * differs from the failure variant.
     */
    open fun createSuccessStopAction(): (RefreshState) -> Unit = { refreshState ->
        queryByRefreshLayout(3, { refreshState.sendCommand(CommandType.Stop) },
                {refreshState.sendCommand(CommandType.Stop)})
    }

    open fun createFailureStopAction(): (RefreshState) -> Unit = { refreshState ->
        queryByRefreshLayout(2, { refreshState.sendCommand(CommandType.Stop) },
                {refreshState.sendCommand(CommandType.Stop)})
    }

}
