package com.valtaza.agent.activity.checkStore

import app.review.state.ListStoresReviewedState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to isListEmpty, which decides whether the bottom bar is shown.
 */
object IsEmptyProperty : PropertyReference1Impl(
    ListStoresReviewedState::class.java, "isListEmpty", "isListEmpty()Z", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ListStoresReviewedState).isListEmpty
    }
}
