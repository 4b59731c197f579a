package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreState

/**
 * Selects searchText from state; INSTANCE is the shared stateless copy.
 */
class SearchTextProperty : Function1<SpecialStoreState, String>{
    override fun invoke(p1: SpecialStoreState): String = p1.searchText

    companion object {
        val INSTANCE = SearchTextProperty()
    }
}
