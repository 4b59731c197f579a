/*
 * Reducer that replaces the state's vivify with the model's item5_list, leaving every other field
 * of the copied state unchanged.
 */
package overseer

import com.valtaza.agent.api.datamodule.SituationDeliveryProviderModel

internal class SetItem5List(private val model: SituationDeliveryProviderModel) : (OverseerStoreSituationState) -> OverseerStoreSituationState {

    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState {
        return state.copy(vivify = model.item5_list)
    }
}
