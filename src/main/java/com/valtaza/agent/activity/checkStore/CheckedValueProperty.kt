package com.valtaza.agent.activity.checkStore

import app.review.state.ListStoresReviewedState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to selectAllText, so collectAsState can observe just that field of the state.
 */
object CheckedValueProperty : PropertyReference1Impl(
    ListStoresReviewedState::class.java, "selectAllText", "getSelectAllText()Lcom/valtaza/agent/api/data/CheckTextValue;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ListStoresReviewedState).selectAllText
    }
}
