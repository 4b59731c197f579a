/*
 * Property reference to PendingStoreState.checkedValue, passed to collectAsState so a composable
 * can observe that one field.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.jvm.internal.PropertyReference1Impl

object CheckedValueProperty : PropertyReference1Impl(
    PendingStoreState::class.java,
    "checkedValue",
    "getCheckedValue()Lcom/valtaza/agent/api/data/CheckTextValue;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        // The cast throws for a null receiver or any receiver that is not a PendingStoreState.
        return (receiver as PendingStoreState).checkedValue
    }
}
