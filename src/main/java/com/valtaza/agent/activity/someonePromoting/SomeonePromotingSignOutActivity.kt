/*
 * Shows a sign-out form whose every visible part is driven by one Mavericks view model. When the
 * activity is created, its intent extras go to the view model, and then individual slices of state
 * are collected. The submitSuccess slice closes the screen, readOnly hides the submit button and
 * blocks photo picking, and loading shows a dialog. User actions go back to the view model through
 * method references. The preview and loading dialogs are composed after the Scaffold, so they sit
 * outside its layout.
 */
package com.valtaza.agent.activity.someonePromoting

import com.airbnb.mvrx.compose.mavericksViewModel
import androidx.activity.ComponentActivity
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.jalradex.PriceTrueSelector
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.tencentMap
import modifier.LoadingDialog
import app.promoting.ui.PriceTrueSelectorType
import app.promoting.ui.SignOutSummary
import app.promoting.ui.SignOutSubmitButton
import app.promoting.ui.SignOutViewModel
import app.promoting.ui.SomeonePromotingSignOutState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import appeal.ui.PreviewImageDialog
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState

class SomeonePromotingSignOutActivity : AbBaseComposeActivity() {

    companion object

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads from this one instance.
        val viewModel: SignOutViewModel = mavericksViewModel<SignOutViewModel, SomeonePromotingSignOutState>()

        // Only ON_CREATE is handled, and it passes the extras through as they are, even if they
        // are null. Every other lifecycle event is ignored.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.onRestoreState(intent.extras)
                }

                else -> Unit
            }
        }

        // Only this flag is collected, so the effect below restarts only when it changes.
        val isSubmitSuccess by viewModel.collectAsState(SomeonePromotingSignOutState::submitSuccess)

        // The initial value false does nothing. Once submitSuccess becomes true, finish() closes
        // the activity.
        LaunchedEffect(isSubmitSuccess) {
            if (isSubmitSuccess) { finish() }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val readOnly by viewModel.collectAsState(SomeonePromotingSignOutState::readOnly)
                if (!readOnly) {
                    // canSubmit is recomputed from isSubmittable() on each state emission, so the
                    // button follows the form's validity.
                    SignOutSubmitButton(
                        canSubmit = viewModel.collectAsState { state: SomeonePromotingSignOutState -> state.isSubmittable() }.value,
                        onClick = viewModel::submitSignOut
                    )
                }
            },
            backgroundColor = ColorPalette.pageBackground(),
            content = { padding ->
                Column(
                    modifier = Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding())
                ) {
                    // The toolbar's back action finishes the activity without submitting.
                    toolBarWithActions(stringResource(R.string.label_sign_out_add)) { finish() }
                    // Only this inner column scrolls. The bottom padding from the Scaffold keeps
                    // it clear of the submit bar.
                    Column(
                        modifier = Modifier.fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = Dimens.pagePadding(), vertical = Dimens.pagePadding()),
                        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing()),
                    ) {
                        // readOnly is collected again here because the bottomBar's copy is scoped
                        // to that lambda.
                        val readOnly by viewModel.collectAsState(SomeonePromotingSignOutState::readOnly)
                        val priceTrueModel by viewModel.collectAsState { state: SomeonePromotingSignOutState -> state.toPriceTrueModel() }
                        // Photo picking checks readOnly, but image previews through showPreview do
                        // not, so images can still be viewed in read-only mode.
                        PriceTrueSelector(
                            priceTrueModel = priceTrueModel,
                            signInLambda = PriceTrueSelectorType.signOut(),
                            onImagePathChanged = viewModel::showPreview,
                            onPickPhoto = { if (!readOnly) viewModel.choosePhoto() }
                        )
                        val summary by viewModel.collectAsState(SomeonePromotingSignOutState::summary)
                        // The second argument is the inverse of readOnly.
                        SignOutSummary(
                            summary,
                            !readOnly,
                            viewModel::setNote
                        )
                        //地图板块
                        val latLngDes by viewModel.collectAsState { state: SomeonePromotingSignOutState -> state.toLatLngDes() }
                        // The map receives the derived position and a callback that lets it ask
                        // the view model for location permission.
                        tencentMap(latLngDes, viewModel::requestLocationPermission)
                    }
                }
            }
        )

        val previewImageModel by viewModel.collectAsState(SomeonePromotingSignOutState::previewImageModel)
        // The dialog is driven by previewImageModel, and clearPreview is passed as its dismiss
        // action to reset it.
        PreviewImageDialog(
            previewImageModel,
            Modifier.wrapContentSize()
                .clip(ShapeTheme.shape4())
                .background(ColorPalette.previewBackground()),
            viewModel::clearPreview
        )

        val loading by viewModel.collectAsState(SomeonePromotingSignOutState::loading)
        // The trailing lambda is empty, so nothing is wired to it. Visibility depends only on the
        // loading flag.
        LoadingDialog(loading) {}
    }

}
