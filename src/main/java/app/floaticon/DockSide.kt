/*
 * Names the two screen edges an icon can dock against.
 */
package app.floaticon

enum class DockSide {
    LEFT,
    RIGHT
}
