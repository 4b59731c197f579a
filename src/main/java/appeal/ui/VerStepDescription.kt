package appeal.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Dimens

/**
 * VerStepDescription:
 * A data class representing a single description item within a step.
 *
 * @param text The text content of the description.
 * @param style Optional text style to customize the appearance of the text.
 * @param topSpacing Space at the top of the description.
 */
@Stable
data class VerStepDescription(
    val text: String,
    val style: TextStyle? = null,
    val topSpacing: Dp = Dimens.dp6,
)
