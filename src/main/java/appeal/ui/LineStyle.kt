/*
 * Two line styles, solid or dashed, with no behaviour attached here.
 */
package appeal.ui

enum class LineStyle {
    SOLID,
    DASHED
}
