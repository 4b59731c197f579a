/*
 * A no-argument callback singleton; invoking it does nothing.
 */
package com.valtaza.agent.activity.writeOff

object EmptyAction : () -> Unit {
    override fun invoke() {
    }

}
