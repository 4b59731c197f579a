package com.valtaza.agent.activity.agent.inviteStore

import com.valtaza.agent.api.data.SpecialStore

internal class ItemContentTypeLambda(
    private val list: List<SpecialStore>,
) : (Int) -> Any? {

    // All items share the default (null) content type.
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index, just as items lookup would.
        list[index]
        return null
    }
}
