package com.valtaza.agent.view.fragment

// Content type given to every polytechnic card: none
object NullItemKeyProviderPolytechnic : Function1<Any?, Any?> {
    /**
     * Returning null gives every polytechnic card the same content type, so slots can be reused.
     */
    override fun invoke(item: Any?): Any? = null
}
