package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import app.overseer.StoreSituationViewModel

/**
 * Passes a changed settings value to the view model.
 */
class StoreListSettingsChanged(
    private val viewModel: StoreSituationViewModel
) : (SettingsItemModel) -> Unit {
    override fun invoke(value: SettingsItemModel) {
        onSettingsChanged(value)
    }

    /**
     * Each change goes straight to showAdapterInput, with no buffering here.
     */
    private fun onSettingsChanged(value: SettingsItemModel) {
        viewModel.showAdapterInput(value)
    }
}
