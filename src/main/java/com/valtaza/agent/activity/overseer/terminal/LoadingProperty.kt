/*
 * Read-only property reference to the Boolean loading flag of TerminalVerificationContentState,
 * whose getter signature ends in Z for a primitive boolean.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState
import kotlin.jvm.internal.PropertyReference1Impl

object LoadingProperty :
    PropertyReference1Impl(
        TerminalVerificationContentState::class.java,
        "loading",
        "getLoading()Z",
        0
    ) {
    /**
     * Returns the flag boxed as Any, after an unchecked cast of the receiver.
     */
    override fun get(p: Any?): Any? = (p as TerminalVerificationContentState).loading
}
