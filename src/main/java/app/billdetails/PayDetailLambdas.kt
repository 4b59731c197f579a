/*
 * Holds a ready-made composable title that renders inside any RowScope content slot.
 */
package app.billdetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes
import com.valtaza.agent.R

object PayDetailLambdas {
    /**
     * Shows the localized detail label in bold white 16sp, with color and size taken from the
     * shared theme singletons.
     */
    val detailTitle: @Composable (RowScope.() -> Unit) =
        {
            Text(
                text = stringResource(R.string.app_detail),
                style = TextStyle(
                    color = ColorPalette.instance.textWhite,
                    fontSize = TextSizes.instance.sp16,
                    fontWeight = FontWeight.Bold
                )
            )
        }
}
