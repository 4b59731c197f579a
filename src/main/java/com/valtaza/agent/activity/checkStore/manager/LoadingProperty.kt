package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreState
import kotlin.reflect.KProperty1

/**
 * Reference to the state's loading flag, for collecting it as Compose state.
 */
internal val LoadingProperty: KProperty1<OfflineStoreState, Boolean> = OfflineStoreState::loading
