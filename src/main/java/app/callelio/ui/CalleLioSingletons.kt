/*
 * Holds two shared composable lambdas as fixed values. One draws a single-line title from a string
 * resource, and the other is a lazy-list item body that calls LoadingDialog.
 */
package app.callelio.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.LoadingDialog

internal object CalleLioSingletons {
    /**
     * The title is capped at one line and ends in an ellipsis when it is too wide.
     */
    val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.mit_team_title),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp12)
        )
    }

    /**
     * LazyItemScope is the receiver, so this can only be invoked inside a lazy-list item.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
}
