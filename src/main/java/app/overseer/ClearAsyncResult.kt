package app.overseer

import app.billdetails.DialogResult

object ClearAsyncResult : (TerminalVerificationContentState) -> TerminalVerificationContentState {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        // Resets deliveryProviderDialog to flag false with no payload; other fields are kept.
        return setState.copy(deliveryProviderDialog = DialogResult(false, null))
    }
}
