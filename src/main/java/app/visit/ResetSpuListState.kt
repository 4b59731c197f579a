/*
 * Hides the delete dialog by clearing its show flag, keeping its other fields.
 */
package app.visit

internal object ResetSpuListState : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState =
        with(s) { copy(showDelDialog = showDelDialog.copy(show = false)) }
}
