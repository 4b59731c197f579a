/*
 * Hands each SettingsItemModel it receives straight to the view model's vivifyInput and adds no
 * logic of its own.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel

import app.visit.StoreVisitViewModel

class SettingsItemCallback(
    private val viewModel: StoreVisitViewModel,
) : (SettingsItemModel) -> Unit {
    override fun invoke(model: SettingsItemModel) {
        viewModel.vivifyInput(model)
    }
}
