/*
 * Removes its back-press callback when the Compose effect is disposed; callback must be assigned
 * first.
 */
package com.valtaza.agent.compose

import androidx.compose.runtime.DisposableEffectResult

class BackPressDisposable : DisposableEffectResult {
    lateinit var callback: BackPressedCallback
    override fun dispose() {
        callback.remove()
    }
}
