/*
 * Draws the label as one Text from an annotated string. The asterisk and the words share a line,
 * and only the asterisk gets the red span.
 */
package app.evvonor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.theme.TextSizes
import com.valtaza.agent.R

/**
 * A section label; a mandatory one is led by a red asterisk.
 */
@Composable
fun mandatoryText(modifier: Modifier = Modifier, text: String, mandatory: Boolean = true) {
    Text(
        buildAnnotatedString {
            // The red comes from the network module's resources, while the label colour comes from
            // the agent module's.
            if (mandatory) withStyle(SpanStyle(color = colorResource(com.valtaza.network.R.color.color_e3001b))) { append("*") }
            append(text)
        },
        modifier = modifier,
        color = colorResource(R.color.color_1c1c1c),
        fontSize = TextSizes.sp15
    )
}
