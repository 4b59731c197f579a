/*
 * Property reference selecting the current search text from the review state.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

internal val searchTextProperty = InviteStoreReviewState::searchText
