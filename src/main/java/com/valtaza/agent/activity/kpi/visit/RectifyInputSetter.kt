package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.MutableState

// 整改说明输入回调包装类。
class RectifyInputSetter(
    private val state: MutableState<String>,
) : (String) -> Unit {
    /**
     * Each edit is written through setRectify into the state this wrapper holds.
     */
    override fun invoke(value: String) {
        VisitReviewDetailsActivity.AppealRectifyDialog.setRectify(state, value)
    }
}
