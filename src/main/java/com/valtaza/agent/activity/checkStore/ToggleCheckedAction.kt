/*
 * Flips select-all by reading the held State at click time, so it inverts the current checked flag
 * rather than the value seen during composition.
 */
package com.valtaza.agent.activity.checkStore

import androidx.compose.runtime.State
import app.review.state.CheckShopViewModel
import com.valtaza.agent.api.data.CheckTextValue

class ToggleCheckedAction(
    private val viewModel: CheckShopViewModel,
    private val checked: State<CheckTextValue>
) : () -> Unit {
    override fun invoke() {
        viewModel.setAllChecked(!LauncherContentComposable.checkValueOf(checked).checked)
    }
}
