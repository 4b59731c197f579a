/*
 * Reducer that swaps in freshly loaded visit lists and flags, replacing five fields of
 * ScreenState. Every other field, such as secondNoodles and the CV lists, stays as it was.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class ApplyVisitListsLambda(
    private val visitItems: List<VisitItem>,
    private val noodlesList: List<VisitNoodles>,
    private val firstNoodles: VisitNoodles,
    private val showCoVivify: Boolean,
    private val showQualified: Boolean
) : (ScreenState) -> ScreenState {
    override fun invoke(state: ScreenState): ScreenState =
        state.copy(
            layoutPhotographyList = visitItems,
            layoutPhotographyNoodlesList = noodlesList,
            firstNoodles = firstNoodles,
            showCoVivify = showCoVivify,
            showQualified = showQualified
        )
}
