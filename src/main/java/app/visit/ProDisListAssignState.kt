/*
 * Replaces visitLabels with the given list; used for request type 1.
 */
package app.visit

internal class ProDisListAssignState(
    private val list: List<Triple<Int, LabelModel, Int>>,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState = s.copy(visitLabels = list)
}
