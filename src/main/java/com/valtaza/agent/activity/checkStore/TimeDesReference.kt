package com.valtaza.agent.activity.checkStore

import kotlin.reflect.KProperty1
import app.review.state.StoreHistoryState

/**
 * Reads the chosen date range from StoreHistoryState; its String type means it is never null.
 */
internal val TimeDesReference: KProperty1<StoreHistoryState, String> = StoreHistoryState::dateRange
