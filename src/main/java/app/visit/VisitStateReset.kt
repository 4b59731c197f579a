/*
 * Returns a copy of the visit state with loading set to true.
 */
package app.visit

internal object VisitStateReset : (StoreVisitState) -> StoreVisitState {
    override fun invoke(it: StoreVisitState): StoreVisitState {
        return it.copy(loading = true)
    }
}
