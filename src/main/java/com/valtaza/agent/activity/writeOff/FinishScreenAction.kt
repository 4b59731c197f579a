package com.valtaza.agent.activity.writeOff

import android.app.Activity

/**
 * 扫码核销 - 完成屏幕操作适配器
 */
class FinishScreenAction(private val activity: Activity) : () -> Unit {
    /**
     * Closes the given activity (ScantConfirmWriteOffActivity, ScantDeliveryActivity) when used as
     * an onFinish/onClose callback.
     */
    override fun invoke() {
        activity.finish()
    }
}
