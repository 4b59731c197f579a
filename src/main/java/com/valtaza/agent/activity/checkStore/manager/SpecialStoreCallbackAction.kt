/*
 * Wraps a plain callback as a function object that forwards each call.
 */
package com.valtaza.agent.activity.checkStore.manager

internal class SpecialStoreCallbackAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }

}
