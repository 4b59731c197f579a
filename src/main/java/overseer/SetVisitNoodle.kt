/*
 * Reducer that updates only layoutPhotographyCVList and coVivify, the latter read from the Ref
 * when invoked; layoutPhotographyNoodlesCVList keeps its current value.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.jvm.internal.Ref

internal class SetVisitNoodle(private val labelStyle: List<VisitItem>, private val coVivify: Ref.ObjectRef<VisitNoodles?>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState) = state.copy(layoutPhotographyCVList = labelStyle, coVivify = coVivify.element)
}
