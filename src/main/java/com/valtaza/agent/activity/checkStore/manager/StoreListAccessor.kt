package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import com.valtaza.agent.api.data.PendingStore
import kotlin.reflect.KProperty1

// Property of the screen state observed by the store list
internal val StoreListAccessor: KProperty1<PendingStoreState, List<PendingStore>> = PendingStoreState::list
