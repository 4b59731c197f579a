/*
 * Mavericks state pairing the dialog model with the fetched number result, from which the enable
 * flag, number and shown message are derived.
 */
package app.callnumber

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileResult
import com.airbnb.mvrx.MavericksState

data class CallNumberState(
    val virtual: DialogVirtualModel = DialogVirtualModel(),
    val result: PrivateMobileResult = PrivateMobileResult(),
    val cancelText: String = StringUtils.getString(R.string.cancel),
    val confirmText: String = StringUtils.getString(R.string.confirm)
) : MavericksState {
    val enable: Boolean = result.enable
    val relationNum: String = result.relationNum ?: ""
    /**
     * Empty msg falls back to the default failure text.
     */
    val message: String = result.msg.ifEmpty {
        StringUtils.getString(R.string.request_failed_default)
    }
}
