/*
 * Adapts a Kotlin function to a LiveData Observer and forwards each value unchanged.
 */
package com.valtaza.agent.activity.agent

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter
{
    override fun onChanged(value: T)
    {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean
    {
        // Two observers are equal when both are function adapters that wrap the same function. A
        // removal that uses another wrapper of that lambda therefore matches this one, and
        // hashCode uses the same function to stay consistent.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int
    {
        return getFunctionDelegate().hashCode()
    }
}
