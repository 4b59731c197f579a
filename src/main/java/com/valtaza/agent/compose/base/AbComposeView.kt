/*
 * A base FrameLayout that hosts a ComposeView, which calls renderContent with the latest value of
 * a StateFlow. Subclasses supply the initial state and the composable. Writing to state recomposes
 * the UI through collectAsState, and it also calls onStateChanged from a coroutine that init
 * launches on the main scope. The initial value reaches both paths as well.
 */
package com.valtaza.agent.compose.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class AbComposeView<S> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    abstract fun createInitialState(): S

    val state = MutableStateFlow(createInitialState())
    val flow = state.asStateFlow()

    private val contentViews: MutableMap<Int, View> = mutableMapOf()

    protected val scope = MainScope()

    private val composeView = ComposeView(context).apply {
        // 设置组合视图策略
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent {
            val uiState by flow.collectAsState()
            renderContent(uiState)
        }
    }

    init {
        addView(composeView) // 添加 ComposeView 到 FrameLayout
        // 监听 StateFlow 更新
        scope.launch {
            // Collecting a StateFlow delivers the current value first and then only later values
            // that differ, so assigning an equal value does not call onStateChanged.
            state.collect { state ->
                onStateChanged(state)
            }
        }
    }

    @Composable
    abstract fun renderContent(state: S)

    protected open fun onStateChanged(value: S) {

    }
}
