package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.MutableState
import app.evvonor.AssetsViewModel
import com.valtaza.agent.api.data.AssetResult

class AssetRemarkInputHandler(
    private val viewModel: AssetsViewModel,
    private val result: AssetResult,
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(note: String) {
        // Input longer than 50 characters is dropped whole, so the field keeps its previous text.
        if (note.length <= 50) {
            state.value = note
            viewModel.updateAssetNote(result, note)
        }
    }

}
