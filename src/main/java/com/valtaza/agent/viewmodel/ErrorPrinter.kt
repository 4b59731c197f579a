/*
 * Prints the stack trace of each Throwable passed to it.
 */
package com.valtaza.agent.viewmodel

internal class ErrorPrinter: (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
