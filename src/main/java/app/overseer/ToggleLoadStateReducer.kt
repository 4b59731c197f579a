/*
 * Changes only the show flag of uploadListImgDeleteData to false, keeping that object's other
 * fields and the rest of the state as they are.
 */
package app.overseer

/**
 * Hides the upload list image delete dialog.
 */
internal object ToggleLoadStateReducer : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            uploadListImgDeleteData = setState.uploadListImgDeleteData.copy(
                show = false,
            ),
        )
}
