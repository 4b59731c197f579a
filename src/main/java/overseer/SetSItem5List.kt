/*
 * Reducer that sets coVivify from the model's s_item5_list, the co-vivify counterpart of copying
 * item5_list into vivify.
 */
package overseer

import com.valtaza.agent.api.datamodule.SituationDeliveryProviderModel

internal class SetSItem5List(private val model: SituationDeliveryProviderModel) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState {
        return state.copy(coVivify = model.s_item5_list)
    }
}
