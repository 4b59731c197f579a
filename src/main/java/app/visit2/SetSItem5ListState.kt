/*
 * Reducer that sets coVivify from the model's s_item5_list, the CV-side counterpart of
 * SetItem5ListState; other fields are kept.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.SituationDeliveryProviderModel

class SetSItem5ListState(
    private val model: SituationDeliveryProviderModel
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(state: MileMexTakeSituationState): MileMexTakeSituationState {
        return state.copy(coVivify = model.s_item5_list)
    }
}
