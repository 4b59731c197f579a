/*
 * Pairs the next icon visibility with whether a click should navigate.
 */
package app.floaticon

data class GlobalFloatIconClickResult(
    val nextState: FloatIconVisibility,
    val navigate: Boolean
)
