/*
 * Gives a DisposableEffect a result whose dispose does nothing, for effects that need no cleanup.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.DisposableEffectResult

class DisposableEffectNoOp : DisposableEffectResult {
    override fun dispose() {
        // no-op
    }
}
