package com.valtaza.agent.view.fragment

// Content type given to every secondary polytechnic card: none
object NullItemKeyProviderSecondary : Function1<Any?, Any?> {
    /**
     * Returning null gives every secondary card the same content type, so slots can be reused.
     */
    override fun invoke(item: Any?): Any? = null
}
