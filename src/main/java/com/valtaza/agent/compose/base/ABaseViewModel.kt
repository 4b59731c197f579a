/*
 * Keeps state of type S in a MutableStateFlow, seeded once from createInitialState and exposed
 * read-only as state.
 */
package com.valtaza.agent.compose.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class ABaseViewModel<S, E> : ViewModel() {
    protected abstract fun createInitialState(): S

    private val mutableState = MutableStateFlow(createInitialState())
    val state: StateFlow<S> = mutableState
}
