/*
 * Draws the chosen members as removable chips; removal goes back to the view model rather than
 * editing the list here.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.valtaza.agent.modules.CalleLioOption
import app.callelio.ui.TeamOptionViewModel
import callelio.showMemberChip

internal class MemberList(
    private val members: State<List<CalleLioOption>>,
    private val viewModel: TeamOptionViewModel
) : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // One chip per member in list order; an empty list draws nothing.
        members.value.forEach { member ->
            showMemberChip(member) { viewModel.removeOption(it) }
        }
    }
}
