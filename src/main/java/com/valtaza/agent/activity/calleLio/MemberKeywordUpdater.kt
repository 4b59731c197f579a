/*
 * Text-change callback that passes each keyword to setSearchKeyword, unlike MemberSearchUpdater,
 * which calls searchMembersByKeyword.
 */
package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

internal class MemberKeywordUpdater(private val viewModel: TeamOptionViewModel) : Function1<String, Unit> {
    override fun invoke(keyword: String) {
        viewModel.setSearchKeyword(keyword)
    }
}
