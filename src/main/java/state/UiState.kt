package state

import com.airbnb.mvrx.MavericksState

/** The state of a screen held by its Mavericks view model. */
interface UiState : MavericksState
