/*
 * A sign-in form screen whose whole state lives in one Mavericks view model. On ON_CREATE the
 * screen seeds that state from the launching intent's extras. It then draws slices of
 * SomeonePromotingSignInState: a price and photo selector, a map, and a submit button in the
 * bottom bar that is hidden when readOnly is set. When the view model reports a submitted exec id,
 * the activity returns it to its caller and closes. A preview dialog and a loading dialog sit
 * above the form and are driven by the same state.
 */
package com.valtaza.agent.activity.someonePromoting

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import app.evvonor.tencentMap
import app.jalradex.PriceTrueSelector
import app.promoting.ui.SignInComposables
import app.promoting.ui.SomeonePromotingSignInState
import app.promoting.ui.SomeonePromotingSignInSubmitButton
import app.promoting.ui.SignInViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import appeal.ui.PreviewImageDialog
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog

/**
 * The activity's only content is OnLauncherCompose. The view model does all loading, validation
 * and submission.
 */
class SomeonePromotingSignInActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Each collectAsState below reads one property or one derived value from this single view
        // model, so each part of the screen reacts only to the state it uses.
        val viewModel: SignInViewModel = mavericksViewModel()
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // Restoring runs only on ON_CREATE. Later lifecycle events are ignored, so coming
                // back to the screen does not run onRestoreState on the extras again.
                viewModel.onRestoreState(intent.extras)
            }
        }
        val submittedExecId by viewModel.collectAsState(SomeonePromotingSignInState::submittedExecId)
        // Once a sign-in has been submitted, hand its exec id back to the caller and close.
        LaunchedEffect(submittedExecId) {
            // A null id means nothing has been submitted yet. Because the effect is keyed on the
            // id, it runs again only when the id changes. The result is set before finish so the
            // caller receives it under the "someone_promoting_sign_in_exec_id" extra.
            submittedExecId?.let { execId ->
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("someone_promoting_sign_in_exec_id", execId)
                )
                finish()
            }
        }
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.backgroundColor(),
            bottomBar = {
                val readOnly by viewModel.collectAsState(SomeonePromotingSignInState::readOnly)
                if (!readOnly) {
                    // Showing the button and enabling it are separate checks: readOnly decides
                    // whether the button exists at all, and isSubmittable decides whether it can
                    // be pressed.
                    val submitEnabled by viewModel.collectAsState(SomeonePromotingSignInState::isSubmittable)
                    SomeonePromotingSignInSubmitButton(
                        enabled = submitEnabled,
                        onClick = viewModel::submitSignIn
                    )
                }
            },
            content = { paddingValues ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = paddingValues.calculateBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    toolBarWithActions(
                        title = stringResource(id = R.string.title_activity_agent_someone_promoting_sign_in),
                        onBack = this@SomeonePromotingSignInActivity::finish,
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(
                                rememberScrollState()
                            )
                            .padding(
                                Dimens.dp10,
                                Dimens.dp10
                            ),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The selector model is rebuilt from the state on each change rather than
                        // kept as a field.
                        val priceTrueModel by viewModel.collectAsState { state: SomeonePromotingSignInState -> state.toPriceTrueModel() }
                        // readOnly is collected again inside the content lambda because the one
                        // collected in the bottomBar lambda is not visible here.
                        val readOnly by viewModel.collectAsState(SomeonePromotingSignInState::readOnly)
                        PriceTrueSelector(
                            priceTrueModel = priceTrueModel,
                            signInLambda = SignInComposables.signInLambda,
                            onImagePathChanged = viewModel::showPreview,
                            onPickPhoto = {
                                if (!readOnly) {
                                    // In read-only mode, taps to pick a photo do nothing.
                                    // Previewing an image through onImagePathChanged stays
                                    // available.
                                    viewModel.pickPhoto()
                                }
                            }
                        )
                        // The map receives a location description derived from the state. Tapping
                        // the map asks the view model to request location permission.
                        tencentMap(
                            latLngDes = viewModel.collectAsState { state: SomeonePromotingSignInState -> state.toLatLngDes() }.value,
                            onClick = viewModel::requestLocationPermission
                        )
                    }
                }
            }
        )
        // The preview dialog is declared outside the Scaffold and shows only when
        // previewImageModel asks for it. clearPreview clears it.
        PreviewImageDialog(
            model = viewModel.collectAsState(SomeonePromotingSignInState::previewImageModel).value,
            modifier = Modifier
                .wrapContentSize()
                .clip(shape = ShapeTheme.shape3)
                .background(color = ColorPalette.argb4280334169),
            onDismiss = viewModel::clearPreview
        )
        // The loading dialog is shown while the state's loading flag is true. Its trailing lambda
        // is empty.
        LoadingDialog(
            show = viewModel.collectAsState(SomeonePromotingSignInState::loading).value
        ) { }
    }

    companion object
}
