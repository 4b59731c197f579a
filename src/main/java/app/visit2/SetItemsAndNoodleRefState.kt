/*
 * Reducer that stores items in layoutPhotographyCVList and noodles in coVivify of a copied state;
 * a null noodles clears coVivify.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetItemsAndNoodleRefState(private val items: List<VisitItem>, private val noodles: VisitNoodles?) :
    (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState =
        s.copy(layoutPhotographyCVList = items, coVivify = noodles)
}
