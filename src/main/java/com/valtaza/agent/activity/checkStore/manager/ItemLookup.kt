package com.valtaza.agent.activity.checkStore.manager

import com.valtaza.agent.api.data.PendingStore
import kotlin.jvm.internal.Lambda

class ItemLookup(
    private val list: List<PendingStore>,
) : Lambda<Any?>(1), (Int) -> Any? {
    // Resolves the item at the index; no content type is assigned.
    override fun invoke(index: Int): Any? {
        // Indexing throws for an out-of-range index before null is returned.
        list[index]
        return null
    }
}
