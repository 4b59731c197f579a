/*
 * Wraps a one-argument Kotlin function as a LiveData Observer and passes each onChanged value
 * straight to it. hashCode comes from the wrapped function, which keeps it consistent with equals
 * for hash-based collections.
 */
package com.valtaza.agent.activity.kpi.fragment

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    // equal when wrapping the same function
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(it: Any?) {
        function(it)
    }
}
