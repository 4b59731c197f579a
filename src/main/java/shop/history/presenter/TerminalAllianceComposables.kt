/*
 * Holds the screen's composable lambdas: each lazy item shows a LoadingDialog, and the body draws
 * nothing.
 */
package shop.history.presenter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

object TerminalAllianceComposables {
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
    val bodyContent = @Composable {

    }
}
