/*
 * A property reference object for the shopName getter of InviteStoreReviewDetailsState; get casts
 * its receiver, so other types throw ClassCastException.
 */
package com.valtaza.agent.activity.agent.inviteStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.invite.store.InviteStoreReviewDetailsState

internal object ShopNameProperty : PropertyReference1Impl(
    InviteStoreReviewDetailsState::class.java,
    "shopName",
    "getShopName()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InviteStoreReviewDetailsState).shopName
    }
}
