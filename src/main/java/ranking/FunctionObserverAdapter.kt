/*
 * Adapts a Kotlin function to a LiveData Observer by forwarding each changed value to it. Equality
 * and hash code follow the wrapped function rather than the adapter instance.
 */
package ranking

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // This adapter equals any Observer that is also a FunctionAdapter with an equal delegate,
        // even if that object is a different class.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = functionDelegate.hashCode()

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
