package com.valtaza.agent.activity.checkStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.review.state.StoreHistoryState

/**
 * Reflective property reference to StoreHistoryState.loading.
 */
object LoadingProperty : PropertyReference1Impl(
    StoreHistoryState::class.java,
    "loading",
    "getLoading()Z",
    0,
) {
    /**
     * Any receiver that is not a StoreHistoryState throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as StoreHistoryState).loading
}
