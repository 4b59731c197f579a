/*
 * Reducer that only clears the loading flag; all other fields stay unchanged.
 */
package app.visit2

object ResetStateLambda : (ScreenState) -> ScreenState {
    override fun invoke(state: ScreenState): ScreenState = state.copy(loading = false)
}
