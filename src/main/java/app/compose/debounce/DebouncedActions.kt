/*
 * Wraps a callback so repeated calls run it at most once per cooldown, using a saved flag that a
 * keyed effect turns back on.
 */
package app.compose.debounce

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

@Composable
fun debouncedAction(
    cooldownDurationMs: Long = 250,
    action: () -> Unit
): () -> Unit {
    var isActionAllowed by rememberSaveable { mutableStateOf(true) }

    // A change of the flag restarts this effect, so the cooldown counts from the call that cleared
    // it.
    LaunchedEffect(isActionAllowed, cooldownDurationMs, action) {
        delay(cooldownDurationMs)
        isActionAllowed = true // Reset for the next action
    }

    return {
        if (isActionAllowed) {
            action()
        }
        // Disable further actions immediately
        isActionAllowed = false // Prevent subsequent clicks
    }
}
