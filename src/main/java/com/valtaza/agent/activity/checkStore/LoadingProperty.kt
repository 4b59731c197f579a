/*
 * Wraps the loading flag of two state classes as property-reference objects whose get casts the
 * receiver and returns its Boolean; a receiver of another type makes the cast throw.
 */
package com.valtaza.agent.activity.checkStore

import app.review.state.ListStoresReviewedState
import app.review.state.StoreHistoryState

import kotlin.jvm.internal.PropertyReference1Impl

object LoadingProperty : PropertyReference1Impl(
    ListStoresReviewedState::class.java,
    "loading",
    "getLoading()Z",
    0
) {

    override fun get(receiver: Any?): Any? = (receiver as ListStoresReviewedState).loading

}

object StoreHistoryLoadingProperty : PropertyReference1Impl(
    StoreHistoryState::class.java,
    "loading",
    "getLoading()Z",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as StoreHistoryState).loading
}
