/*
 * Forwards a selected settings item to the view model's applySettingsItem, always tagged with
 * AdapterType.Visits.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType

class SettingsItemSelectHandler(private val viewModel: StoreInfoTakePictureViewModel) : (SettingsItemModel) -> Unit {
    fun onSettingsItemSelected(value: SettingsItemModel) { viewModel.applySettingsItem(value, AdapterType.Visits) }

    /**
     * Makes the handler usable as a (SettingsItemModel) -> Unit callback by delegating to
     * onSettingsItemSelected.
     */
    override fun invoke(settingsItem: SettingsItemModel) { onSettingsItemSelected(settingsItem) }
}
