/*
 * Exposes the loadMoreEnable flag of StoreHistoryState as a non-null Boolean property reference.
 */
package com.valtaza.agent.activity.checkStore

import kotlin.reflect.KProperty1
import app.review.state.StoreHistoryState

internal val LoadMoreEnableReference: KProperty1<StoreHistoryState, Boolean> = StoreHistoryState::loadMoreEnable
