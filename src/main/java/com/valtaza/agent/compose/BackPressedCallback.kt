/*
 * Back-press callback created disabled; on back it runs the action unwrapped from actionState at
 * press time, so actionState must be assigned first.
 */
package com.valtaza.agent.compose

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State
import app.compose.state.unwrapClickActionRaw

class BackPressedCallback : OnBackPressedCallback(false) {
    lateinit var actionState: State<() -> Unit>
    override fun handleOnBackPressed() {
        actionState.unwrapClickActionRaw().invoke()
    }
}
