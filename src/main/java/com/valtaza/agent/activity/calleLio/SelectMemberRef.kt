package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel
import com.valtaza.agent.modules.CalleLioOption

/**
 * Callback object that hands each picked member option to the view model's addOption.
 */
class SelectMemberRef(private val viewModel: TeamOptionViewModel) : (CalleLioOption) -> Unit {
    override fun invoke(member: CalleLioOption) {
        viewModel.addOption(member)
    }
}
