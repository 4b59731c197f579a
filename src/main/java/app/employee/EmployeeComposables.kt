/*
 * Supplies a reusable lazy-list item lambda whose only content is a loading dialog.
 */
package app.employee

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

object EmployeeComposables {
    val itemContent: (@Composable LazyItemScope.() -> Unit) = {
        LoadingDialog()
    }
}
