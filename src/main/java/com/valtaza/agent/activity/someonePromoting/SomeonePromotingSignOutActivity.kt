package com.valtaza.agent.activity.someonePromoting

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
import modifier.CommonLoadingWidget
import app.promoting.ui.PriceTrueSelectorType
import app.promoting.ui.PromotingSignOutSummary
import app.promoting.ui.SignOutViewModel
import app.promoting.ui.SomePromotingSignOutState
import com.valtaza.agent.activity.someonePromoting.SubmitButtonContent
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import appeal.ui.PreviewImageCompose
import appeal.ui.toolBarWithActions
import p4.a_2
import p4.e_2
import p4.f0_2
import p4.x
import q4.c
import q4.e
import q4.f

class SomeonePromotingSignOutActivity : AbBaseComposeActivity() {

    companion object

    @Composable
    override fun OnLauncherCompose() {
        val viewModelClass = SignOutViewModel::class

        val lifecycleOwner = LocalLifecycleOwner.current
        // Composition fails here with this message unless the local context resolves to a
        // ComponentActivity.
        val activity = checkNotNull(e(LocalContext.current)) { "Composable is not hosted in a ComponentActivity!" }
        // The lifecycle owner must be both a ViewModelStoreOwner and a SavedStateRegistryOwner;
        // either one missing throws while composing.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistry = (lifecycleOwner as? SavedStateRegistryOwner)?.savedStateRegistry
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val view = LocalView.current
        // Mavericks view model context: the hosting fragment if there is one, else the activity
        val viewModelContext: f0_2 = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A ComponentActivity owner gives null so the activity branch runs; any owner that is
            // neither a Fragment nor a ComponentActivity falls back to f(view).
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> f(view)
            }
            if (fragment != null) {
                // The argument comes from the fragment's arguments under "mavericks:arg"; with no
                // arguments bundle it is null.
                e_2(activity, fragment.arguments?.get("mavericks:arg"), fragment)
            } else {
                // Here the argument comes from the activity intent extras under the same key, and
                // is null when there are no extras.
                a_2(activity, activity.intent.extras?.get("mavericks:arg"), viewModelStoreOwner, savedStateRegistry)
            }
        }
        // Keyed on the class and context, so recomposition reuses one view model; a new one is
        // built only when the context changes.
        val viewModel = remember(viewModelClass, viewModelContext) {
            x.c(
                viewModelClass.java,
                SomePromotingSignOutState::class.java,
                viewModelContext,
                viewModelClass.java.name,
            )
        }

        // State is restored from the intent extras only on ON_CREATE; all other lifecycle events
        // are ignored.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.onRestoreState(intent.extras)
                }

                else -> Unit
            }
        }

        val isSubmitSuccess by viewModel.c(SomePromotingSignOutState::submitSuccess)

        // Re-runs whenever the flag changes; the screen closes only once a submit has succeeded.
        LaunchedEffect(isSubmitSuccess) {
            if (isSubmitSuccess) { finish() }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val readOnly by viewModel.c(SomePromotingSignOutState::readOnly)
                if (!readOnly) {
                    // In read-only mode the submit button is not shown at all, rather than shown
                    // disabled.
                    SubmitButtonContent(
                        enabled = viewModel.c(SomePromotingSignOutState::submitEnabled).value,
                        onClick = viewModel::submit
                    )
                }
            },
            backgroundColor = ColorPalette.pageBackground(),
            content = { padding ->
                Column(
                    modifier = Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding())
                ) {
                    // The toolbar back action closes the screen without submitting.
                    toolBarWithActions(stringResource(R.string.label_sign_out_add)) { finish() }
                    Column(
                        modifier = Modifier.fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = Dimens.pagePadding(), vertical = Dimens.pagePadding()),
                        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing()),
                    ) {
                        val readOnly by viewModel.c(SomePromotingSignOutState::readOnly)
                        val priceTrueModel by viewModel.c(SomePromotingSignOutState::priceTrueModel)
                        // Previewing stays available in read-only mode; only picking a photo is
                        // blocked.
                        PriceTrueSelector(
                            data = priceTrueModel,
                            type = PriceTrueSelectorType.signOut(),
                            onPreview = viewModel::showPreview,
                            onPhoto = { if (!readOnly) viewModel.choosePhoto() }
                        )
                        val summary by viewModel.c(SomePromotingSignOutState::summary)
                        // The summary is editable exactly when the state is not read-only.
                        PromotingSignOutSummary(
                            summary,
                            !readOnly,
                            viewModel::updateSummary
                        )
                        //地图板块
                        val latLngDes by viewModel.c(SomePromotingSignOutState::latLngDes)
                        tencentMap(latLngDes, viewModel::refreshLocation)
                    }
                }
            }
        )

        val previewImageModel by viewModel.c(SomePromotingSignOutState::previewImageModel)
        PreviewImageCompose(
            previewImageModel,
            Modifier.wrapContentSize()
                .clip(ShapeTheme.shape4())
                .background(ColorPalette.previewBackground()),
            viewModel::hidePreview
        )

        val loading by viewModel.c(SomePromotingSignOutState::loading)
        CommonLoadingWidget(loading) {}
    }

}
