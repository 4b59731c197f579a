/*
 * Provides search text selectors: a property reference for OfflineStoreState and a function object
 * that reads SpecialStoreState.searchText.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreState
import app.checkstore.SpecialStoreState

val SearchTextProperty = OfflineStoreState::searchText

class SpecialSearchTextProperty : Function1<SpecialStoreState, String>{
    override fun invoke(state: SpecialStoreState): String = state.searchText

    companion object {
        val INSTANCE = SpecialSearchTextProperty()
    }
}
