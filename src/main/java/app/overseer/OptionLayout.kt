package app.overseer

/**
 * How an option group lays out its choices: in one row, one per line, or wrapping. Codes 0 to 2.
 */
sealed class OptionLayout(val type: Int) {
    object Row : OptionLayout(0)
    object Column : OptionLayout(1)
    object Flow : OptionLayout(2)
}
