package com.valtaza.agent.activity.overseer.terminal

/**
 * Action that does nothing.
 */
object StoreListNoOpLambda : () -> Unit {
    /**
     * A single shared instance for callbacks that must be given but do nothing.
     */
    override fun invoke() { /* no-op */ }
}
