/*
 * Two note-input handlers, one for AssetViewModel and one for AssetsViewModel. Each accepts a note
 * only if it fits the length limit. An accepted note is written first to the Compose state and
 * then to the view model for the given asset result.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.runtime.MutableState
import com.valtaza.agent.api.data.AssetResult
import app.evvonor.AssetViewModel
import app.evvonor.AssetsViewModel

/**
 * 备注输入：最多 50 个字符，超出的输入被忽略
 */
class AssetRemarkInputHandler(
    private val viewModel: AssetViewModel,
    private val result: AssetResult,
    private val noteState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(note: String) {
        // The limit uses String.length, which counts UTF-16 units. A 51-unit input is dropped
        // entirely, and the state keeps its previous text.
        if (note.length <= 50) {
            noteState.value = note
            viewModel.updateAssetNote(result, note)
        }
    }
}

/** The same handler for the dealer asset screen. */
class AssetsRemarkInputHandler(
    private val viewModel: AssetsViewModel,
    private val result: AssetResult,
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(note: String) {
        // This handler applies the same 50-unit rule as AssetRemarkInputHandler.
        if (note.length <= 50) {
            state.value = note
            viewModel.updateAssetNote(result, note)
        }
    }

}
