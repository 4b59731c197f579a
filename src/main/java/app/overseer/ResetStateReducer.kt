/*
 * Reducer that clears the loading flag; every other state field is copied unchanged.
 */
package app.overseer

internal object ResetStateReducer : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            loading = false
        )
}
