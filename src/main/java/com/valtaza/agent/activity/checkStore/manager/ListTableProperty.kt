/*
 * Selects the state's items list when collecting view-model state. get reads items directly, and
 * other KProperty1 members delegate to PendingStoreReviewState::items.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreReviewState
import com.valtaza.agent.api.data.TTableData
import kotlin.reflect.KProperty1

object ListTableProperty : KProperty1<PendingStoreReviewState, List<TTableData>> by PendingStoreReviewState::items {
    override fun get(receiver: PendingStoreReviewState): List<TTableData> {
        return receiver.items
    }
}
