/*
 * Single shared zero-argument callback whose invoke does nothing at all.
 */
package com.valtaza.agent.activity.kpi.mileMex

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
