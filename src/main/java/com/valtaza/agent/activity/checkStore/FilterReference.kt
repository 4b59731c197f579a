/*
 * Exposes the nullable filter property of StoreHistoryState as a reusable property reference.
 */
package com.valtaza.agent.activity.checkStore

import com.valtaza.agent.api.data.FilterModel
import kotlin.reflect.KProperty1
import app.review.state.StoreHistoryState

internal val FilterReference: KProperty1<StoreHistoryState, FilterModel?> = StoreHistoryState::filter
