/*
 * Contract every screen state meets: it exposes loading and load-more flags.
 */
package app.mvi

import com.airbnb.mvrx.MavericksState

interface ScreenState : MavericksState {
    val loading: Boolean
    val loadMoreEnable: Boolean
}
