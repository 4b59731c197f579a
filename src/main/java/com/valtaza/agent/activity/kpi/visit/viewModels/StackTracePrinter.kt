/*
 * Error callback that only prints the throwable's stack trace, with no other handling.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

object StackTracePrinter : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
