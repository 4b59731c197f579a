package com.valtaza.agent.activity.checkStore.manager

import kotlin.jvm.internal.Lambda

/**
 * Shared singleton for callbacks that need a Boolean handler but no reaction.
 */
object NoOpBooleanHandler : Lambda<Unit>(1), (Boolean) -> Unit {
    // The value is intentionally ignored.
    override fun invoke(value: Boolean) {
    }
}
