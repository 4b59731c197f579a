package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel

import app.visit.VisitViewModel2

/**
 * Turns a SettingsItemModel click into a vivifyInput call on the view model.
 */
class SettingsItemCallback(
    private val viewModel: VisitViewModel2,
) : (SettingsItemModel) -> Unit {
    override fun invoke(model: SettingsItemModel) {
        viewModel.vivifyInput(model)
    }
}
