/*
 * Forwards the two integers and the text, with the config, to the view model's onOptionSelected,
 * without the AdapterType argument that VisitTextSubmitHandler adds.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureViewModel
import app.visit.SituationsConfig

class VisitTextConfirmHandler(private val viewModel: StoreInfoTakePictureViewModel,

                              private val config: SituationsConfig) : (Int, Int, String) -> Unit {
    fun onTextConfirmed(first: Int, second: Int, text: String) {
        viewModel.onOptionSelected(config, first, second, text) }

    override fun invoke(first: Int, second: Int, text: String) { onTextConfirmed(first, second, text) }
}
