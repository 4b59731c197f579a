/*
 * Property reference to the loading flag of the pending store state.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.reflect.KProperty1

internal val LoadingAccessor: KProperty1<PendingStoreState, Boolean> = PendingStoreState::loading
