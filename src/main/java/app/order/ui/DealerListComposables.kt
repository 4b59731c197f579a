/*
 * Supplies a lazy-list item lambda that shows LoadingDialog with the data-loading string resource
 * as a loading row.
 */
package app.order.ui

import com.valtaza.agent.R
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import modifier.LoadingDialog

object DealerListComposables {

    val itemContent: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog(text = stringResource(R.string.data_loading))
    }

}
