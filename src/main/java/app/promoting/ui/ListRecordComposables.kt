/*
 * Holds reusable composable slot lambdas for a list screen: a single-line title showing the
 * check-status-requested string, and a lazy-list item body that shows LoadingDialog.
 */
package app.promoting.ui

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

internal object ListRecordComposables {

    /**
     * Text is capped at one line with an ellipsis, so a long translation cannot push the title
     * onto a second row.
     */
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
