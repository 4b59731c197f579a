/*
 * Effect result with an empty dispose, so leaving the effect needs no cleanup.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.runtime.DisposableEffectResult

class OnDisposeResult: DisposableEffectResult {
    override fun dispose() {}
}
