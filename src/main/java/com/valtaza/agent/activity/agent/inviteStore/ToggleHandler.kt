package com.valtaza.agent.activity.agent.inviteStore

/**
 * Fills a (Boolean) -> Unit slot where toggling has no effect.
 */
internal object ToggleHandler : (Boolean) -> Unit {

    // The toggle is ignored.
    override fun invoke(value: Boolean) {
    }
}
