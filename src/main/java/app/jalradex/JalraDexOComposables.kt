/*
 * Holds three parameterless composable lambdas that each draw one Text label in black, 18sp and
 * normal weight, indented from the start edge by Dimens.dp10. The first two take their text from
 * string resources, and the third uses a fixed literal.
 */
package app.jalradex

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.paddingStart

object JalraDexOComposables {

    /**
     * stringResource can only run during composition, so the lookup sits inside the lambda body
     * and resolves again on each composition.
     */
    val firstLabelComposable: @Composable () -> Unit = {
        Text(
                text = stringResource(id = R.string.einkauf_wunsch),
                modifier = Modifier.paddingStart(Dimens.dp10),
                style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp18, fontWeight = FontWeight.Normal)
        )
    }

    val secondLabelComposable: @Composable () -> Unit = {
        Text(
                text = stringResource(id = R.string.schuldnotizen),
                modifier = Modifier.paddingStart(Dimens.dp10),
                style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp18, fontWeight = FontWeight.Normal)
        )
    }

    /**
     * This label is a hard-coded literal rather than a resource, so it does not change with the
     * device locale as the other two labels do.
     */
    val summaryLabelComposable: @Composable () -> Unit = {
        Text(
                text = "小结",
                modifier = Modifier.paddingStart(Dimens.dp10),
                style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp18, fontWeight = FontWeight.Normal)
        )
    }
}
