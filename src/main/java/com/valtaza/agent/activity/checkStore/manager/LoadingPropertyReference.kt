/*
 * Exposes a store state's loading flag through a single reader object.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.SpecialStoreState

internal object LoadingPropertyReference {
    fun get(state: SpecialStoreState): Boolean = state.loading

}
