/*
 * Three selection states, each tagged with a distinct integer code.
 */
package app.overseer

sealed class SelectionState(val type: Int) {
    object Unselected : SelectionState(0)
    object Selected : SelectionState(1)
    object Pending : SelectionState(2)
}
