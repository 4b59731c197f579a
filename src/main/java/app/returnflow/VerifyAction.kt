/*
 * Sealed set of actions the verify flow can dispatch, each also a FloatIconState: loading from an
 * optional scan result, collapsing an item or the address, checking one or all items, and reset,
 * clear and submit.
 */
package app.returnflow

import app.state.FloatIconState
import com.valtaza.agent.api.data.JxsScanQr2Result

sealed class VerifyAction : FloatIconState {
    data class LoadInit(val jxsScanQr2Result: JxsScanQr2Result?) : VerifyAction()
    data class Collapse(val index: Int, val collapse: Boolean) : VerifyAction()
    data class CollapseAddress(val collapse: Boolean) : VerifyAction()
    data class CheckBoxItemAll(val check: Boolean) : VerifyAction()
    data class CheckBoxItem(val index: Int, val check: Boolean) : VerifyAction()
    object ResetAction : VerifyAction()
    object ClearAction : VerifyAction()
    object SubmitAction : VerifyAction()
}
