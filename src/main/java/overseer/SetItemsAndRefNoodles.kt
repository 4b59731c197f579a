/*
 * Reducer that sets layoutPhotographyList and vivify, taking vivify from the Ref's element at
 * invoke time; layoutPhotographyNoodlesList and all other fields keep their values.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.jvm.internal.Ref

internal class SetItemsAndRefNoodles(private val layoutPhotographyList: List<VisitItem>, private val vivify: Ref.ObjectRef<VisitNoodles?>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState)
            = state.copy(layoutPhotographyList = layoutPhotographyList, vivify = vivify.element)
}
