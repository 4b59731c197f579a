/*
 * Passes a filter choice to the view model by its position through inputIndex.
 */
package com.valtaza.agent.activity.overseer.terminal

import com.valtaza.agent.api.data.FilterItem
import app.overseer.TerminalVerificationContentViewModel

class FilterSelectHandler(private val viewModel: TerminalVerificationContentViewModel) {

    fun selectFilter(
        index: Int,
        filter: FilterItem
    ) {
        viewModel.inputIndex(index)
    }
}
