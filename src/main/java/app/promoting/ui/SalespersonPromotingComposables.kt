/*
 * Groups the composable slot lambdas for the salesperson-promoting screen: button content, a
 * one-line ellipsized title and a LoadingDialog list item. The title and item lambdas are the same
 * as those in ListRecordComposables.
 */
package app.promoting.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.agent.R
import modifier.LoadingDialog
import app.theme.ColorPalette
import app.theme.TextSizes

internal object SalespersonPromotingComposables {

    /**
     * The RowScope receiver lets this lambda fill a Row-based content slot, such as a button body,
     * where Row modifiers like weight are available.
     */
    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.someone_been_promoting_accountability),
            style = TextStyle(color = ColorPalette.whiteColor, fontSize = TextSizes.sp14)
        )
    }

    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.check_status_requested),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp12)
        )
    }

    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }

}
