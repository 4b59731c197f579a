/*
 * Returns a reader that gives the current scroll offset and maximum as a pair.
 */
package app.promoting.ui

import androidx.compose.foundation.ScrollState

internal fun scrollPositionProvider(state: ScrollState): () -> Pair<Int, Int> {
    return {
        state.value to state.maxValue
    }
}
