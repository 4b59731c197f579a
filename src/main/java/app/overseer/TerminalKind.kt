package app.overseer

/**
 * Closed set of three singleton kinds carrying integer codes 1, 2 and 3.
 */
sealed class TerminalKind(val type: Int) {
    object IdleKind : TerminalKind(1)
    object ActiveKind : TerminalKind(2)
    object ClosedKind : TerminalKind(3)
}
