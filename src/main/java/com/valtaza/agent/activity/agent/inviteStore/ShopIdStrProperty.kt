package com.valtaza.agent.activity.agent.inviteStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.invite.store.InviteStoreReviewDetailsState

/**
 * Name and getter signature must match shopIdText; other receivers throw ClassCastException.
 */
internal object ShopIdStrProperty : PropertyReference1Impl(
    InviteStoreReviewDetailsState::class.java,
    "shopIdText",
    "getShopIdText()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InviteStoreReviewDetailsState).shopIdText
    }
}
