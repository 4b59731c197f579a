/*
 * A reusable error callback that only prints the throwable's stack trace.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

object ThrowablePrinter : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
