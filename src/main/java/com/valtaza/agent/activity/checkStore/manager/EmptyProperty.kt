/*
 * Property reference to PendingStoreState.isEmpty for collectAsState; get casts its receiver, so a
 * null or other receiver throws.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.jvm.internal.PropertyReference1Impl

object EmptyProperty : PropertyReference1Impl(PendingStoreState::class.java, "isEmpty", "isEmpty()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as PendingStoreState).isEmpty
    }
}
