package com.valtaza.agent.compose.activity

class ListItemGetter(private val items: List<Any>) : (Int) -> Any? {
    /**
     * Always returns null, but an index outside items still throws.
     */
    override fun invoke(p1: Int): Any? {
        // The element is only looked up; no content type is given for it.
        items[p1]
        return null
    }
}
