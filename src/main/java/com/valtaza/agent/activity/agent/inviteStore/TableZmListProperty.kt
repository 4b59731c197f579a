package com.valtaza.agent.activity.agent.inviteStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.invite.store.InviteStoreReviewDetailsState

/**
 * Name and getter signature must match zmTable; other receivers throw ClassCastException.
 */
internal object TableZmListProperty : PropertyReference1Impl(
    InviteStoreReviewDetailsState::class.java,
    "zmTable",
    "getZmTable()Ljava/util/List;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InviteStoreReviewDetailsState).zmTable
    }
}
