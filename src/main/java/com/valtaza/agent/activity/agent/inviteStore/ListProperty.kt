/*
 * Property reference selecting the store list from the review state.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

internal val listProperty = InviteStoreReviewState::list
