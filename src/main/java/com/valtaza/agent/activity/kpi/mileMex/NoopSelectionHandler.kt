/*
 * Shared do-nothing handler for index and text selections; the private constructor keeps a single
 * instance.
 */
package com.valtaza.agent.activity.kpi.mileMex

class NoopSelectionHandler private constructor() : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
    }

    companion object {
        val instance = NoopSelectionHandler()
    }
}
