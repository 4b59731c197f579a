/*
 * Stores composable lambdas that draw start-padded mandatory labels for check-in photo fields.
 */
package overseer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.evvonor.mandatoryText
import app.theme.Dimens
import modifier.paddingStart

object InspectionComposables {

    /**
     * Passes false as the third argument, while checkInLambda leaves it at its default.
     */
    val salesCheckInLambda: @Composable () -> Unit = {
        mandatoryText(
            Modifier.paddingStart(Dimens.dp10),
            "业务员签到拍照",
            false
        )
    }

    val checkInLambda: @Composable () -> Unit = {
        mandatoryText(
            Modifier.paddingStart(Dimens.dp10),
            "签到拍照"
        )
    }
}
