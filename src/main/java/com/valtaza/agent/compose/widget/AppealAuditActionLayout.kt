/*
 * Wraps a Compose list of audit action buttons in a FrameLayout so View code or XML can use it.
 * setActions writes into a shared state flow, and the ComposeView created in init collects that
 * flow and re-renders AppealAuditActionCompose on every change. Clicks go back through the stored
 * onActionClick lambda, which is read at click time, so setOnActionClick works whether it is
 * called before or after the view is shown. The setters return the layout itself for chaining.
 */
package com.valtaza.agent.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import appeal.ui.AppealAuditActionCompose
import appeal.ui.AppealAuditActionItem
import appeal.ui.AppealAuditActionModel
import appeal.ui.AuditActionType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 申诉审核操作按钮容器
 */
class AppealAuditActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    // region State (外部 API 层)

    /** Android-friendly 状态流 */
    val stateFlow: MutableStateFlow<AppealAuditActionModel> =
        MutableStateFlow(AppealAuditActionModel())

    /** 只读状态流 */
    val state: StateFlow<AppealAuditActionModel> =
        stateFlow.asStateFlow()

    // endregion

    // region 外部回调

    private var onActionClick: ((AuditActionType) -> Unit)? = null

    /**
     * Replaces any earlier listener, and with none set, clicks are ignored.
     */
    fun setOnActionClick(block: (AuditActionType) -> Unit) = apply {
        this.onActionClick = block
    }

    // endregion

    // region 对外数据设置 API

    /**
     * 设置操作列表
     */
    fun setActions(actions: List<AppealAuditActionItem>) = apply {
        // toList copies the caller's list so its later mutations don't leak into the state, and
        // update applies copy to the current model, keeping its other fields.
        stateFlow.update { it.copy(actions = actions.toList()) }
    }


    // endregion

    // region UI 装载：将 Compose 状态映射到 AppealActionList 内容

    init {
        val composeView = ComposeView(context).apply {
            // The composition is disposed only when the view tree's lifecycle owner is destroyed,
            // not on detach, so it survives detach and reattach within that lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // collectAsState starts from the flow's current value, so actions set before
                // attach appear on the first draw.
                val s by state.collectAsState()
                AppealAuditActionCompose(
                    model = s,
                    onActionClick = { type -> onActionClick?.invoke(type) },
                )
            }
        }
        addView(composeView)
    }

    // endregion
}
