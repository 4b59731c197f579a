/*
 * Supplies a single prebuilt composable lambda that shows the label_view_all string as padded,
 * normal-weight text in a fixed palette color.
 */
package overseer

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.padding
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R

object OverseerComposableSingletons {
    /**
     * Built once with the object, so every caller shares this lambda instead of creating a new one
     * on each recomposition.
     */
    val statusTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.label_view_all),
            modifier = Modifier.padding(Dimens.dp10),
            style = TextStyle(
                color = ColorPalette.argb4281545523,
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Normal,
            ),
        )
    }
}
