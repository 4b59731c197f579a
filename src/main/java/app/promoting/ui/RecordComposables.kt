/*
 * Supplies one lazy-list item lambda whose only content is LoadingDialog.
 */
package app.promoting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

internal object RecordComposables {

    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
}
