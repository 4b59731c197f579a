package app.writeoff.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import modifier.LoadingDialog
import app.theme.Dimens

/**
 * firstLoadingItem and secondLoadingItem draw identical loading rows but are distinct objects.
 * Changing one does not affect the other, so edit both to keep them matching.
 */
internal object ScantToStoreWriteOffSingletons {
    // Full-width list item showing the loading view
    var firstLoadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog(
            modifier = Modifier.fillMaxWidth().height(Dimens.loadingHeight)
        )
    }
    // Full-width list item showing the loading view
    var secondLoadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog(
            modifier = Modifier.fillMaxWidth().height(Dimens.loadingHeight)
        )
    }
}
