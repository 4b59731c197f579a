/*
 * Names the list property of StoreHistoryState, so HistoryListContent can collect just the pending
 * histories.
 */
package com.valtaza.agent.activity.checkStore

import com.valtaza.agent.api.data.PendingStoreHistory
import kotlin.reflect.KProperty1
import app.review.state.StoreHistoryState

internal val ListPropertyReference: KProperty1<StoreHistoryState, List<PendingStoreHistory>> =
    StoreHistoryState::list
