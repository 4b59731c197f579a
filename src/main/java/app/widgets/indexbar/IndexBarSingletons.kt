/*
 * Holds one shared default label renderer, so every indexBar call without charText reuses the same
 * lambda instance.
 */
package app.widgets.indexbar

import androidx.compose.runtime.Composable

class IndexBarSingletons private constructor() {
    val charTextLambda: @Composable (Pair<Boolean, String>) -> Unit = { (selected, text) ->
        indexBarCharText(
            selected = selected, 
            text = text
        )
    }

    companion object {
        val instance = IndexBarSingletons()
    }
}
