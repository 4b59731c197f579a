package app.mvi

import viewmodel.UiState

/**
 * Marker type bounding which states a ScreenPresenter may hold.
 */
interface ScreenState : UiState
