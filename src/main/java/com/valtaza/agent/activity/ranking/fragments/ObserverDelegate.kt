/*
 * Wraps a plain function as an androidx Observer that passes each onChanged value to it, with
 * equality and hashing based on the wrapped function rather than on the wrapper.
 */
package com.valtaza.agent.activity.ranking.fragments

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverDelegate(private val function: (Any?) -> Unit) : Observer<Any?>,FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, whatever its class, if it wraps
        // the same function.
        if(other is Observer<*> && other is FunctionAdapter)
            return this.functionDelegate == other.functionDelegate
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
