package com.valtaza.agent.activity.agent.inviteStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.invite.store.InviteStoreReviewDetailsState

/**
 * Name and getter signature must match hnTable; other receivers throw ClassCastException.
 */
internal object TableHnListProperty : PropertyReference1Impl(
    InviteStoreReviewDetailsState::class.java,
    "hnTable",
    "getHnTable()Ljava/util/List;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InviteStoreReviewDetailsState).hnTable
    }
}
