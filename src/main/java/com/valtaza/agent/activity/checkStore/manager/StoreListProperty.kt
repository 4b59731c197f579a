/*
 * Extracts the store list from a SpecialStoreState; StoreListContent collects through the shared
 * INSTANCE to get the stores it renders.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreState
import com.valtaza.agent.api.data.SpecialStore

class StoreListProperty : Function1<SpecialStoreState, List<SpecialStore>>{
    override fun invoke(state: SpecialStoreState): List<SpecialStore> = state.stores


    companion object {
        val INSTANCE = StoreListProperty()
    }
}
