package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreState

/**
 * Selects totalCount from state; INSTANCE is the shared stateless copy.
 */
class TotalCountProperty : Function1<SpecialStoreState, String>{
    override fun invoke(p1: SpecialStoreState): String = p1.totalCount

    companion object {
        val INSTANCE = TotalCountProperty()
    }
}
