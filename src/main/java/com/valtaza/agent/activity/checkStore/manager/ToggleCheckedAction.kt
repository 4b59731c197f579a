/*
 * Select-all callback: it calls setAllChecked with the opposite of the checked flag held in the
 * collected state.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.State
import app.checkstore.PendingStoreReviewViewModel
import com.valtaza.agent.api.data.CheckTextValue
import kotlin.jvm.internal.Lambda

class ToggleCheckedAction(
    private val viewModel: PendingStoreReviewViewModel,
    private val checkedState: State<CheckTextValue>,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // checkedState.value is read here, at click time, so the flip uses the latest value, not
        // the one seen when the callback was built.
        viewModel.setAllChecked(!checkedState.value.checked)
    }
}
