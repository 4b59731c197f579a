package appeal.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Empty box contents shared by the launcher composables.
object EmptyBoxContents {
    /**
     * Held as object fields, so each lambda is one instance reused across recompositions.
     */
    val lambda1: @Composable BoxScope.() -> Unit = {}

    val lambda2: @Composable BoxScope.() -> Unit = {}
}
