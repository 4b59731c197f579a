/*
 * Turns a row index and a QualifiedState into a qualification check: the class is itself an (Int,
 * QualifiedState) function, so it can be handed over as a callback that forwards to the view
 * model.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.State

import app.evvonor.StoreInfoTakePictureViewModel

import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState

class QualifiedListRenderer(
    private val viewModel: StoreInfoTakePictureViewModel,
    private val models: State<List<QualifiedModel>>
) : (Int, QualifiedState) -> Unit {
    fun bindQualifiedItem(index: Int, state: QualifiedState) {
        // The list is read from models.value at call time, not at construction, so the index must
        // fit the list as it stands when the callback fires.
        viewModel.checkQualified(models.value[index], state)
    }

    override fun invoke(index: Int, state: QualifiedState) {
        bindQualifiedItem(index, state)
    }
}
