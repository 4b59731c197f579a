/*
 * Holds two composable lambdas for a shop list screen: an item-scope lambda that renders
 * LoadingDialog, and a title lambda that shows one line of the shop list title string in the tip
 * color at the smallest text size.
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

object MitVisitComposables {

    val itemComposable: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }

    /**
     * Long localized titles are cut to one line with an ellipsis instead of wrapping.
     */
    val titleComposable: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.mtv_shop_list_title),
            overflow = TextOverflow.Ellipsis, maxLines = 1,
            style = TextStyle(ColorPalette.tipColor, TextSizes.textSmallest)
        )
    }


}
