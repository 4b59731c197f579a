/*
 * Stores a store situation result as visitResult after dropping SPU entries whose sku_no is
 * "ND2-1" from the first ITEM_DX item.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.StoreSituation
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult

internal class RemoveNd2SpuState(
    private val result: StoreSituationResult?,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState {
        // A null result becomes a default result, so visitResult is never null afterwards.
        val copy = result ?: StoreSituationResult()
        val list = (copy.list ?: emptyList()).toMutableList()
        var i = 0
        while (i < list.size) {
            val item = list[i]
            if (item.item == ProjectType.ITEM_DX.ordinal) {
                // A null spu_list becomes empty, so the item ends with an empty list rather than
                // null.
                val spuList = item.spu_list ?: emptyList()
                val newSpuList = spuList.filter { it.sku_no != "ND2-1" }
                list[i] = item.copy(spu_list = newSpuList.toMutableList())
                // Only the first ITEM_DX item is filtered; any later ones are kept as they are.
                break
            }
            i++
        }
        return s.copy(visitResult = copy.copy(list = list))
    }
}
