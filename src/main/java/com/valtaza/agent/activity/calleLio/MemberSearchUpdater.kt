/*
 * Search callback that passes each keyword to searchMembersByKeyword, while MemberKeywordUpdater
 * only hands it to setSearchKeyword.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

internal class MemberSearchUpdater(private val viewModel: TeamOptionViewModel) : Function1<String, Unit> {
    override fun invoke(keyword: String) {
        viewModel.searchMembersByKeyword(keyword)
    }
}
