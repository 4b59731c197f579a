/*
 * Wraps a plain function as a LiveData Observer. Equality and hashCode follow the wrapped
 * function, so two wrappers of the same function compare equal as observers.
 */
package com.valtaza.agent.view.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // 两个观察者包装同一个函数时视为相等
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
