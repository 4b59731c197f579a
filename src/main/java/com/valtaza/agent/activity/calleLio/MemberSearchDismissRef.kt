package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

/**
 * Callback object for closing the member search list: the list stays open while a keyword is
 * typed, so closing it clears the keyword through setSearchKeyword.
 */
class MemberSearchDismissRef(private val viewModel: TeamOptionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setSearchKeyword("")
    }
}
