/*
 * Reducer that sets uploadListImgDeleteData to flag true with the delete request as payload.
 * ClearAsyncResult sets it back to false.
 */
package app.overseer

import com.valtaza.agent.api.data.DeleteListImgParOverseer
import app.billdetails.DialogResult

class AsyncResultSetter(private val overseer: DeleteListImgParOverseer) :
        (TerminalVerificationContentState) -> TerminalVerificationContentState {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        return setState.copy(uploadListImgDeleteData = DialogResult(true, overseer))
    }
}
