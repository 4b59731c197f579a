/*
 * Reducer that sets loading to true and copies every other state field unchanged.
 */
package overseer

internal object ShowLoadingState : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState {
        return state.copy(loading = true)
    }
}
