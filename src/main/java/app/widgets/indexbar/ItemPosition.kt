/*
 * Three position values for an item: first, middle and last.
 */
package app.widgets.indexbar

enum class ItemPosition {
    FIRST,
    MIDDLE,
    LAST
}
