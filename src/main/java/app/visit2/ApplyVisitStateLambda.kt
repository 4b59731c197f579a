/*
 * Reducer that writes a full visit load into ScreenState: the main list, both noodles, the CV
 * lists, the qualified list and the two visibility flags.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class ApplyVisitStateLambda(
    private val visitItems: List<VisitItem>,
    private val firstNoodles: VisitNoodles,
    private val showCoVivify: Boolean,
    private val showQualified: Boolean,
    private val cvItems: List<VisitItem>,
    private val cvNoodlesList: List<VisitNoodles>,
    private val qualifiedList: List<QualifiedModel>,
    private val secondNoodles: VisitNoodles
) : (ScreenState) -> ScreenState {
    /**
     * Unlike ApplyVisitListsLambda, this does not set layoutPhotographyNoodlesList, so that field
     * keeps whatever value the incoming state had.
     */
    override fun invoke(state: ScreenState): ScreenState =
        state.copy(
            layoutPhotographyList = visitItems,
            firstNoodles = firstNoodles,
            showCoVivify = showCoVivify,
            showQualified = showQualified,
            layoutPhotographyCVList = cvItems,
            layoutPhotographyNoodlesCVList = cvNoodlesList,
            layoutQualifiedList = qualifiedList,
            secondNoodles = secondNoodles
        )
}
