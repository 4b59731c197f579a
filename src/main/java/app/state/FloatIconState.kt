/*
 * Four singleton states grouped under one marker interface.
 */
package app.state

interface FloatIconState {
    object IdleState : FloatIconState
    object ShownState : FloatIconState
    object LoadingState : FloatIconState
    object ErrorState : FloatIconState
}
