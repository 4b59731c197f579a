/*
 * Property reference selecting whether loading more is enabled in state.
 */
package com.valtaza.agent.activity.agent.inviteStore

import app.invite.store.InviteStoreReviewState

internal val loadMoreProperty = InviteStoreReviewState::loadMoreEnable
