/*
 * Holds two parameterless composable lambdas that can be passed as slot content; each shows a
 * fixed literal label through mandatoryText, indented from the start edge by Dimens.dp10.
 */
package app.jalradex

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.evvonor.mandatoryText
import app.theme.Dimens
import modifier.paddingStart

object JalraDexIComposables {

    val signInPhotoComposable: @Composable () -> Unit = {
        mandatoryText(
                modifier = Modifier.paddingStart(Dimens.dp10),
                text = "签到拍照"
        )
    }

    val photoButtonComposable: @Composable () -> Unit = {
        mandatoryText(
                modifier = Modifier.paddingStart(Dimens.dp10),
                text = "拍照"
        )
    }
}
