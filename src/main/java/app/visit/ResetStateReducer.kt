/*
 * Clears the loading flag and leaves every other state field unchanged.
 */
package app.visit

internal object ResetStateReducer : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState = s.copy(loading = false)
}
