/*
 * Callback for a selected SettingsItemModel that asks the view model to show adapter input for it.
 * invoke only delegates to the private onSettingsSelected.
 */
package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import app.overseer.StoreSituationViewModel

/**
 * Activates input for the selected settings item.
 * */
class StoreListSettingsSelected(
    private val viewModel: StoreSituationViewModel
) : (SettingsItemModel) -> Unit {
    override fun invoke(value: SettingsItemModel) {
        onSettingsSelected(value)
    }

    private fun onSettingsSelected(value: SettingsItemModel) {
        // AdapterType.Visits is passed explicitly here, whereas StoreListSettingsChanged calls
        // showAdapterInput with the value alone.
        viewModel.showAdapterInput(value, AdapterType.Visits)
    }
}
