/*
 * Reducer that hides the delivery provider dialog by setting its show flag to false, leaving the
 * dialog's other fields unchanged.
 */
package app.overseer

internal object ResetDialogState : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            deliveryProviderDialog = setState.deliveryProviderDialog.copy(show = false)
        )
}
