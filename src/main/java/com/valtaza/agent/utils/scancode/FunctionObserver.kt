/*
 * Adapts a plain one-argument function into a LiveData Observer, forwarding each value unchanged;
 * equality and hash both come from the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package com.valtaza.agent.utils.scancode

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // 如果目标是一个 Observer，并且也是一个 FunctionAdapter
        if (other is Observer<*> && other is FunctionAdapter) {
            // Any Observer that is also a FunctionAdapter matches when its delegate equals ours,
            // not only another FunctionObserver.
            return getFunctionDelegate() == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
