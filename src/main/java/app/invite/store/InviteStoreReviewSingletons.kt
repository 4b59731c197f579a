/*
 * Provides one shared loading list item for lazy lists, showing LoadingDialog.
 */
package app.invite.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

object InviteStoreReviewSingletons {

    val loadingItem : @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
}
