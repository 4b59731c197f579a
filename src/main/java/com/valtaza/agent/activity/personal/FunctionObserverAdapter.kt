/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each value to it. Equality and
 * hashing follow the wrapped function, so two adapters around the same function count as one
 * observer.
 */
package com.valtaza.agent.activity.personal

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        // The other object must be both an Observer and a FunctionAdapter; the two delegates are
        // then compared with equals.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
