package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.OfflineStoreState

/**
 * Unbound property reference; invoking it with a state returns its totalCount.
 */
val TotalCountProperty = OfflineStoreState::totalCount
