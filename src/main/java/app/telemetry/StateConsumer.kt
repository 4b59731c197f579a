/*
 * Shared function object for QualifiedState callbacks: invoke only forwards to accept, so passing
 * instance wherever a (QualifiedState) -> Unit is expected does nothing.
 */
package app.telemetry

import com.valtaza.agent.api.datamodule.QualifiedState

class StateConsumer : (QualifiedState) -> Unit {

    companion object {
        val instance = StateConsumer()
    }

    override fun invoke(state: QualifiedState) {
        accept(state)
    }

    // Ignores every state.
    fun accept(state: QualifiedState) {
    }
}
