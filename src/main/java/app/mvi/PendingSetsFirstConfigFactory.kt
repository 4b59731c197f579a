package app.mvi

import android.content.Context
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksStateStore
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelConfig
import com.airbnb.mvrx.MavericksViewModelConfigFactory

/**
 * Gives every view model a store whose withState runs after each setState sent before it, as the
 * screens' loads expect (a restore or a filter set, then a load that reads it). Mavericks' store, on
 * this build's kotlinx-coroutines select, can run a withState sent from the main thread before a
 * setState sent just ahead of it, but never one sent from the store's own thread: so each block is
 * sent on once from there.
 */
@OptIn(InternalMavericksApi::class)
class PendingSetsFirstConfigFactory(context: Context) : MavericksViewModelConfigFactory(context) {

    override fun <S : MavericksState> buildConfig(
        viewModel: MavericksViewModel<S>,
        initialState: S,
    ): MavericksViewModelConfig<S> {
        val config = super.buildConfig(viewModel, initialState)
        val store = config.stateStore
        val orderedStore = object : MavericksStateStore<S> by store {
            override fun get(block: (S) -> Unit) = store.get { store.get(block) }
        }
        return object : MavericksViewModelConfig<S>(
            config.debugMode, orderedStore, config.coroutineScope, config.subscriptionCoroutineContextOverride,
        ) {
            override fun <S : MavericksState> onExecute(viewModel: MavericksViewModel<S>) = config.onExecute(viewModel)
        }
    }
}
