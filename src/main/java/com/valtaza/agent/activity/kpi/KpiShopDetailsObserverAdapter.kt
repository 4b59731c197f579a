/*
 * Wraps a lambda as a LiveData Observer that passes each onChanged value to it unchanged.
 */
package com.valtaza.agent.activity.kpi

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class KpiShopDetailsObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both follow the wrapped lambda, so a new adapter around the same
     * lambda compares equal to one already registered.
     */
    override fun equals(other: Any?) = other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
