package app.overseer

/**
 * proList is set from a hidden copy of uploadListImgDeleteData.
 */
internal object ToggleLoadStateReducer : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            proList = setState.uploadListImgDeleteData.copy(
                show = false,
            ),
        )
}
