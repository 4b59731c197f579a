/*
 * Reducer handed to setState that copies the state with loading switched on.
 */
package app.jalradex

object ShowLoadingReducer : Function1<JalraDexStepListState, JalraDexStepListState> {
    override fun invoke(state: JalraDexStepListState): JalraDexStepListState {
        return state.copy(loading = true)
    }
}
