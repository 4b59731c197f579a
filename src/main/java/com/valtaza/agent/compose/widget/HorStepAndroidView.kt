/*
 * Shows a horizontal step indicator written in Compose inside a FrameLayout. setSteps writes a
 * copied step list into the state flow, and the ComposeView added in init collects that flow and
 * redraws HorStepCompose with each new model. The public stateFlow can also be written to
 * directly, and the same collector picks up those changes.
 */
package com.valtaza.agent.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import appeal.ui.HorStepCompose
import appeal.ui.HorStepModel
import appeal.ui.Step
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class HorStepAndroidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    // region State (公共状态层)

    /** Android-friendly 状态流 */
    val stateFlow: MutableStateFlow<HorStepModel> =
        MutableStateFlow(HorStepModel())

    /** 只读状态流 */
    val state: StateFlow<HorStepModel> =
        stateFlow.asStateFlow()

    // endregion



    // region 对外 API：数据设置方法

    /**
     * 设置步骤数据列表
     */
    fun setSteps(steps: List<Step>) = apply {
        // toList copies the caller's list, and update keeps every other field of the current
        // model.
        stateFlow.update { it.copy(list = steps.toList()) }
    }

    // endregion

    // region UI 装载：将 Compose 状态映射到 HorStep 内容

    init {
        val composeView = ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // collectAsState starts from the current value, so steps set before attach appear
                // immediately.
                val s by state.collectAsState()
                HorStepCompose(model = s)
            }
        }
        addView(composeView)
    }

    // endregion
}
