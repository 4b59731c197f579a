/*
 * Reducer that sets layoutPhotographyList, layoutPhotographyNoodlesList and vivify together;
 * vivify is read from the Ref when the reducer runs, so later writes to the Ref are seen.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.jvm.internal.Ref

internal class SetItemsAndNoodleList(private val layoutPhotographyList: List<VisitItem>, private val noodleList: List<VisitNoodles>, private val vivify: Ref.ObjectRef<VisitNoodles?>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    /**
     * toMutableList gives the state a new list, so changes to it do not reach noodleList.
     */
    override fun invoke(state: OverseerStoreSituationState)
            = state.copy(layoutPhotographyList = layoutPhotographyList, layoutPhotographyNoodlesList = noodleList.toMutableList(), vivify = vivify.element)
}
