package app.overseer

/**
 * Closed set of two singleton types carrying integer codes 1 and 2.
 */
sealed class TerminalType(val type: Int) {
    object NormalType : TerminalType(1)
    object AdvancedType : TerminalType(2)
}
