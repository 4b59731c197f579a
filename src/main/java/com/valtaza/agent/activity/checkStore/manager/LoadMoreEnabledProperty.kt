/*
 * Reads the load-more flag from a SpecialStoreState; the shared INSTANCE serves every caller
 * because it holds no state.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreState

class LoadMoreEnabledProperty : Function1<SpecialStoreState, Boolean>{
    override fun invoke(state: SpecialStoreState): Boolean = state.loadMoreEnable

    companion object {
        val INSTANCE = LoadMoreEnabledProperty()
    }
}
