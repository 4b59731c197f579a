package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.jvm.internal.PropertyReference1Impl

object TotalCountProperty : PropertyReference1Impl(
    PendingStoreState::class.java,
    "totalCount",
    "getTotalCount()Ljava/lang/String;",
    0,
) {
    /**
     * totalCount is a String per the signature, so callers get text rather than a number.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as PendingStoreState).totalCount
    }
}
