/*
 * Offers totalCount selectors for three screen states: a property reference for OfflineStoreState,
 * a property-reference object for PendingStoreState, and a function object for SpecialStoreState.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreState
import app.checkstore.PendingStoreState
import app.checkstore.SpecialStoreState
import kotlin.jvm.internal.PropertyReference1Impl

val TotalCountProperty = OfflineStoreState::totalCount

object PendingTotalCountProperty : PropertyReference1Impl(
    PendingStoreState::class.java,
    "totalCount",
    "getTotalCount()Ljava/lang/String;",
    0,
) {
    /**
     * Casts the receiver to PendingStoreState, so a receiver of any other type throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as PendingStoreState).totalCount
    }
}

class SpecialTotalCountProperty : Function1<SpecialStoreState, String>{
    override fun invoke(state: SpecialStoreState): String = state.totalCount

    companion object {
        val INSTANCE = SpecialTotalCountProperty()
    }
}
