/*
 * Wraps a no-argument callback as a function object that simply runs it.
 */
package com.valtaza.agent.activity.agent.inviteStore

internal class CallbackInvoker(
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        callback.invoke()
    }
}
