package com.valtaza.agent.view.fragment

// Content type given to every card: none
object NullItemKeyProvider : Function1<Any?, Any?> {
    /**
     * Returning null gives every card the same content type, so any card slot can be reused.
     */
    override fun invoke(item: Any?): Any? = null
}
