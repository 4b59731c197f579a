/*
 * Reducer for the non-CV side: copies the state with layoutPhotographyList set to items and vivify
 * set to noodles, which may be null.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetItemsAndNoodleState(
    private val items: List<VisitItem>,
    private val noodles: VisitNoodles?
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState =
        s.copy(layoutPhotographyList = items, vivify = noodles)
}
