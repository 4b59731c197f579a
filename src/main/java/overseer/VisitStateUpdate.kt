/*
 * Reducer that fills both the vivify and co-vivify sides in one copy: the two layout lists, the
 * co-vivify noodles list, vivify, coVivify, and editStatus taken from vivifyFlag.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

internal class VisitStateUpdate(private val layoutPhotographyList: List<VisitItem>, private val vivify: VisitNoodles, private val vivifyFlag: Boolean, private val labelStyle: List<VisitItem>, private val noodleHistory: List<VisitNoodles>, private val coVivify: VisitNoodles) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    /**
     * Here vivify and coVivify are non-null values passed in directly rather than Ref elements,
     * and layoutPhotographyNoodlesList is left as it was.
     */
    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState = state.copy(layoutPhotographyList = layoutPhotographyList,
            vivify = vivify,
            editStatus = vivifyFlag,
            layoutPhotographyCVList = labelStyle,
            layoutPhotographyNoodlesCVList = noodleHistory,
            coVivify = coVivify)
}
