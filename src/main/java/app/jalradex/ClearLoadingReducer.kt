/*
 * Reducer handed to setState that copies the state with loading switched off.
 */
package app.jalradex

object ClearLoadingReducer : Function1<JalraDexStepListState, JalraDexStepListState> {
    override fun invoke(state: JalraDexStepListState): JalraDexStepListState {
        return state.copy(loading = false)
    }
}
