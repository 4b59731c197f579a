/*
 * Wraps a no-argument callback; invoking this object just calls it.
 */
package com.valtaza.agent.activity.writeOff

class CallbackWrapper2(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
