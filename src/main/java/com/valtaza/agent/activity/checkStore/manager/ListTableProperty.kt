package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.PendingStoreState
import com.valtaza.agent.api.data.TTableData
import kotlin.reflect.KProperty1

/**
 * Being an object, the same property instance is passed on every recomposition.
 */
object ListTableProperty : KProperty1<PendingStoreState, List<TTableData>> by PendingStoreState::listTable {
    override fun get(receiver: PendingStoreState): List<TTableData> {
        return receiver.listTable
    }
}
