package com.valtaza.agent.activity.calleLio

import app.callelio.ui.TeamOptionViewModel

/**
 * Forwards every remark edit to setRemark, empty text included.
 */
class UpdateRemarkRef(private val viewModel: TeamOptionViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setRemark(value)
    }
}
