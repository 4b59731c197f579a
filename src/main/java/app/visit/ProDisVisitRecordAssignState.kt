/*
 * Replaces visitLabels with the given list; chosen for type 2 when the state is a visit record.
 */
package app.visit

internal class ProDisVisitRecordAssignState(
    private val list: List<Triple<Int, LabelModel, Int>>,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState = s.copy(visitLabels = list)
}
