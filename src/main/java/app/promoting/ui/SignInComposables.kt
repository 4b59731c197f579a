/*
 * Provides one composable that shows the clock-in message through mandatoryText, indented from the
 * start edge by Dimens.dp10.
 */
package app.promoting.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.evvonor.mandatoryText
import com.valtaza.agent.R
import app.theme.Dimens

object SignInComposables {

    val signInLambda: @Composable () -> Unit = {
        mandatoryText(
            modifier = Modifier.padding(start = Dimens.dp10),
            text = stringResource(R.string.clock_in_text_message)
        )
    }
}
