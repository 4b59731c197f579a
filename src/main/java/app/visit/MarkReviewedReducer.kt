/*
 * Returns a copy of the state whose toReviewModelList marks storeId as Reviewed, built from a
 * mutable copy so the input state stays unchanged.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.ToReview

internal class MarkReviewedReducer(private val storeId: Int) :
    (StoreVisitState) -> StoreVisitState {
    override fun invoke(it: StoreVisitState): StoreVisitState {
        val list = it.toReviewModelList.toMutableList()

        val index = list.indexOfFirst { it.item == storeId }
        // Example: with no entry for store 7, (7, Reviewed) is appended; otherwise only the first
        // match is replaced.
        if (index == -1) {
            list.add(ToReviewModel(storeId, ToReview.Reviewed))
        } else list[index] = list[index].copy(toReview = ToReview.Reviewed)

        return it.copy(toReviewModelList = list)
    }

}
