/*
 * Property reference to the state's load-more flag, collected by the scaffold to turn paging on or
 * off.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.reflect.KProperty1

internal val LoadMoreEnableAccessor: KProperty1<PendingStoreState, Boolean> = PendingStoreState::loadMoreEnable
