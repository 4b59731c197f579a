/*
 * Reducer for the co-vivify side that stores labelStyle as layoutPhotographyCVList, noodleHistory
 * as layoutPhotographyNoodlesCVList and the Ref's current element as coVivify.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.jvm.internal.Ref

internal class SetItemsAndNoodles(private val labelStyle: List<VisitItem>,
                                  private val noodleHistory: List<VisitNoodles>,
                                  private val coVivify: Ref.ObjectRef<VisitNoodles?>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    /**
     * noodleHistory goes in as passed, with no toMutableList copy, so the state and the caller
     * share that list.
     */
    override fun invoke(state: OverseerStoreSituationState) = state.copy(layoutPhotographyCVList = labelStyle,
            layoutPhotographyNoodlesCVList = noodleHistory,
            coVivify = coVivify.element)
}
