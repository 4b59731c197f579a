/*
 * Property reference selecting the total store count from the review state.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

internal val totalCountProperty = InviteStoreReviewState::totalCount
