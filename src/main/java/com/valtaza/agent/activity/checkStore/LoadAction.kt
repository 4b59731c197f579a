/*
 * Adapts a StoreHistoryViewModel into a no-argument function whose every call loads its data.
 */
package com.valtaza.agent.activity.checkStore

import app.review.state.StoreHistoryViewModel
import kotlin.jvm.functions.Function0

class LoadAction(private val viewModel: StoreHistoryViewModel) : Function0<Unit> {
    fun loadHistory() {
        viewModel.loadData()
    }

    /**
     * Delegates to loadHistory, so direct calls and invocation behave identically.
     */
    public override fun invoke() {
        loadHistory()
    }
}
