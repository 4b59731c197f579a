/*
 * Click action that sets every entry's checked flag to the opposite of the current check-all flag.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.runtime.State
import com.valtaza.agent.api.data.CheckTextValue
import app.invite.store.SpecialStoreViewModel

internal class ToggleCheckAction(
    private val viewModel: SpecialStoreViewModel,
    private val checkedState: State<CheckTextValue>
) : () -> Unit {

    override fun invoke() {
        // Because the value is read from the State at click time, a checked flag of false leads to
        // setAllChecked(true).
        viewModel.setAllChecked(checkedState.value.let { it.checked.not() })
    }
}
