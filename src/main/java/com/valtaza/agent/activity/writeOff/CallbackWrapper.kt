/*
 * Wraps a no-argument callback so that calling the wrapper runs it.
 */
package com.valtaza.agent.activity.writeOff

class CallbackWrapper(private val callback: () -> Unit) : () -> Unit by callback
