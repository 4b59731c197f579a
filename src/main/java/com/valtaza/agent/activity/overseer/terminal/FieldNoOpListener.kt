/*
 * Submit callback for option text fields that ignores the value.
 */
package com.valtaza.agent.activity.overseer.terminal

internal object FieldNoOpListener : Function1<String?, Unit> {

    override fun invoke(value: String?) {
        // Intentionally empty.
    }
}
