/*
 * Shares two composable lambdas for promoting lists. One is a lazy-list item that shows a loading
 * dialog; the other is a one-line text from a string resource, styled from the shared theme.
 */
package app.promoting.ui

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

internal object PromotingComposables {
    /**
     * Typed as a LazyItemScope extension, so it can be passed directly as a lazy item's content.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }

    val ellipsisText = @Composable {
        Text(
            text = stringResource(R.string.three_dot),
            style = TextStyle(
                color = ColorPalette.instance.textColor(),
                fontSize = TextSizes.instance.sp12,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
