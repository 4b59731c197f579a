package app.promoting.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.evvonor.mandatoryText
import app.theme.Dimens
import com.valtaza.agent.R

/**
 * The section titles PriceTrueSelector shows above its photo, per promoting step (the sign-in
 * title is SignInComposables.signInLambda).
 */
object PriceTrueSelectorType {

    private val signOutLambda: @Composable () -> Unit = {
        mandatoryText(
            modifier = Modifier.padding(start = Dimens.dp10),
            text = stringResource(R.string.visit_sign_out)
        )
    }

    fun signOut(): @Composable () -> Unit = signOutLambda
}
