/*
 * Property reference to the state's search text, collected to fill the search field.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import kotlin.reflect.KProperty1

internal val SearchTextAccessor: KProperty1<PendingStoreState, String> = PendingStoreState::searchText
