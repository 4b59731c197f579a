package com.valtaza.agent.activity.checkStore

import app.review.state.ListStoresReviewedState

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to the state's boolean loading. Its get throws ClassCastException for any
 * other receiver.
 */
object LoadingProperty : PropertyReference1Impl(
    ListStoresReviewedState::class.java,
    "loading",
    "getLoading()Z",
    0
) {

    override fun get(receiver: Any?): Any? = (receiver as ListStoresReviewedState).loading

}
