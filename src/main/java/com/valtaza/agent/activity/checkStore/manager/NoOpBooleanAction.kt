package com.valtaza.agent.activity.checkStore.manager

/**
 * Shared stateless callback for Boolean events that need no handling.
 */
class NoOpBooleanAction : Function1<Boolean, Unit>{
    override fun invoke(value: Boolean) {
        // No operation needed for this callback
    }

    companion object {
        val INSTANCE = NoOpBooleanAction()
    }
}
