/*
 * Exposes a lazy-list item content lambda whose only output is a LoadingDialog called with no
 * arguments.
 */
package app.kpi.feereceipt

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

object FeeReceiptStoreListComposables {
    val content: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog(
        )
    }
}
