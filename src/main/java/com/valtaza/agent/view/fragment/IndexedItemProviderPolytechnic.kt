package com.valtaza.agent.view.fragment

// Content type of the polytechnic card at the given index
class IndexedItemProviderPolytechnic(
    private val keyProvider: Function1<Any?, Any?>,
    private val list: List<*>
) : Function1<Int, Any?> {
    /**
     * The index must be within list bounds, or IndexOutOfBoundsException is thrown.
     */
    override fun invoke(index: Int): Any? = keyProvider.invoke(list[index])
}
