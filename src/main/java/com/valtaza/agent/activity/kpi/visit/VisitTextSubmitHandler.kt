/*
 * Forwards the two integers and the text, with the config, to the view model's onOptionSelected,
 * always adding AdapterType.Visits as the last argument, and invoking the handler as a callback
 * does the same.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig
import com.valtaza.agent.activity.kpi.visit.model.AdapterType

class VisitTextSubmitHandler(private val viewModel: StoreInfoTakePictureViewModel,

                             private val config: SituationsConfig) : (Int, Int, String) -> Unit {
    fun submitVisitText(first: Int, second: Int, text: String) {
        viewModel.onOptionSelected(config, first, second, text, AdapterType.Visits) }

    override fun invoke(first: Int, second: Int, text: String) {
        submitVisitText(first, second, text) }
}
