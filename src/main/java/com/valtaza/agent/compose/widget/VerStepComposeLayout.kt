/*
 * Hosts VerStepCompose inside a FrameLayout for view-based layouts. A VerStepModel held in a
 * MutableStateFlow is rewritten by copy in setSteps and clearSteps. The embedded ComposeView
 * collects that flow, so every update recomposes the steps at full width. Both setters return the
 * view so calls can be chained.
 */
package com.valtaza.agent.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import appeal.ui.VerStepCompose
import appeal.ui.VerStepItem
import appeal.ui.VerStepModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class VerStepComposeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val stepState = MutableStateFlow(VerStepModel())
    private val stepStateFlow = stepState.asStateFlow()

    fun getState() = stepStateFlow

    /**
     * toList stores a separate list, so later edits to the caller's mutable list do not reach the
     * state.
     */
    fun setSteps(list: List<VerStepItem>) = this.apply {
        stepState.update { it.copy(items = list.toList()) }
    }

    fun clearSteps() = this.apply {
        // copy keeps every other field of the model and only empties the items.
        stepState.update { it.copy(items = emptyList()) }
    }

    private val afterItemsView = ComposeView(context).apply {
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view is detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val s = getState().collectAsState()
            VerStepCompose(s.value, Modifier.fillMaxWidth())
        }
    }

    init {
        addView(afterItemsView)
    }
}
