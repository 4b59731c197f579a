/*
 * Reducer that closes the new product dialog and sets its data to null, so no stale data remains
 * for the next opening.
 */
package app.overseer

internal object ResetLoadStateReducer : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            newProductDialogData = setState.newProductDialogData.copy(
                show = false,
                data = null,
            ),
        )
}
