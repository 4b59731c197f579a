/*
 * Three display states: hidden, collapsed or expanded icon.
 */
package app.floaticon

enum class FloatIconVisibility {
    HIDDEN,
    COLLAPSED,
    EXPANDED
}
