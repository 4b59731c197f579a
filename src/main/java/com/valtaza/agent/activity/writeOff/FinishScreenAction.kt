package com.valtaza.agent.activity.writeOff

/**
 * 扫码核销 - 完成屏幕操作适配器
 */
class FinishScreenAction(private val activity: ScantConfirmWriteOffActivity) : () -> Unit {
    /**
     * Closes the given activity when used as an onFinish callback.
     */
    override fun invoke() {
        activity.finish()
    }
}
