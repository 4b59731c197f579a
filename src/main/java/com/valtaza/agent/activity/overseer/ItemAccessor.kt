package com.valtaza.agent.activity.overseer

class ItemAccessor(private val items: List<*>) : (Int) -> Any? {
    // Reads the element at the index; every item has no content type.
    override operator fun invoke(index: Int): Any? {
        // An index outside the list still throws here, even though the element is discarded.
        items[index]
        return null
    }
}
