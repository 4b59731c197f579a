package com.valtaza.agent.activity.kpi.visit

// 整改弹窗的空回调。
object RectifyNoOpAction : () -> Unit {
    /**
     * Does nothing, so it can fill a required callback without side effects.
     */
    override fun invoke() {
    }
}
