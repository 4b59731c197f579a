/*
 * Holds the property reference used to collect the review state's empty flag.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

internal object EmptyProperty {

    val emptyRef = InviteStoreReviewState::empty
}
