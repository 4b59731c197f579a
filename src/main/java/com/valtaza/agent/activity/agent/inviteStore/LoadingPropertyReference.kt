/*
 * Exposes a reference to the loading property of InviteStoreReviewState.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

object LoadingPropertyReference {
    val loadingProperty = InviteStoreReviewState::loading
}
