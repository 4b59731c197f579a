/*
 * Wraps a plain lambda as a function object, and invoke just runs it.
 */
package com.valtaza.agent.activity.checkStore

class InvokeBlockAction(
    private val block: () -> Unit
) : () -> Unit {
    override fun invoke() {
        block()
    }
}
