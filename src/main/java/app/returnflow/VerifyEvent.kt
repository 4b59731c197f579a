/*
 * Sealed set of verify-flow events, each also a FloatIconState: initial load with an optional scan
 * result and order list, back, dismiss, confirm, select-all, and per-item check or text change
 * addressed by index and subIndex.
 */
package app.returnflow

import app.state.FloatIconState
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyListResult

sealed class VerifyEvent : FloatIconState {
    data class LoadInitEvent(val result: JxsScanQr2Result?, val resultOrder: VerifyListResult?) : VerifyEvent()
    object BackEvent : VerifyEvent()
    object DismissEvent : VerifyEvent()
    object ConfirmEvent : VerifyEvent()
    data class SelectAllCheckEvent(val all: Boolean) : VerifyEvent()
    data class SelectCheckEvent(val index: Int, val subIndex: Int, val checked: Boolean) : VerifyEvent()
    data class ValueChangeEvent(val index: Int, val subIndex: Int, val text: String) : VerifyEvent()
}
