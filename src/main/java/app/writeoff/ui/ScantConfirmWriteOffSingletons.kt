package app.writeoff.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import modifier.LoadingDialog
import app.theme.Dimens

/**
 * This is a single shared loading row. Reassigning loadingItem changes it for every list that reads
 * it afterwards.
 */
internal object ScantConfirmWriteOffSingletons {
    // Full-width list item showing the loading view
    var loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.loadingHeight)
        )
    }
}
