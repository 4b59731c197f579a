/*
 * Returns the store-info-list field of the given overseer features state.
 */
package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

internal object StoreInfoListGetter {
    fun get(state: OverseerFeaturesState) = state.storeInfoList
}
