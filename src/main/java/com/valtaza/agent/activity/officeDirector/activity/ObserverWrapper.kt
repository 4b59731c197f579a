/*
 * Adapts a Kotlin function to an androidx Observer, passing each onChanged value to it and basing
 * equality and hashing on the wrapped function.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    /**
     * Two wrappers are equal when they wrap the same function, so a wrapper built later around an
     * existing lambda matches one built earlier; anything that isn't both an Observer and a
     * FunctionAdapter is unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
