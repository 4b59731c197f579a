package app.overseer

import app.billdetails.DialogResult

object ClearAsyncResult : (TerminalVerificationContentState) -> TerminalVerificationContentState {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        // Resets uploadListImgDeleteData to flag false with no payload; other fields are kept.
        return setState.copy(uploadListImgDeleteData = DialogResult(false, null))
    }
}
