/*
 * Holds one shared composable lazy-list item lambda that draws only a ListEndItem.
 */
package app.checkstore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.components.ListEndItem

/**
 * Review 界面相关.
 *
 */
object ReviewListLambdas {

    val itemContent: @Composable LazyItemScope.() -> Unit = {
        ListEndItem()
    }
}
