/*
 * A property reference object for the shopAddress getter of InviteStoreReviewDetailsState; get
 * casts its receiver, so any other type throws ClassCastException.
 */
package com.valtaza.agent.activity.agent.inviteStore

import kotlin.jvm.internal.PropertyReference1Impl
import app.invite.store.InviteStoreReviewDetailsState

internal object ShopAddressProperty : PropertyReference1Impl(
    InviteStoreReviewDetailsState::class.java,
    "shopAddress",
    "getShopAddress()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as InviteStoreReviewDetailsState).shopAddress
    }
}
