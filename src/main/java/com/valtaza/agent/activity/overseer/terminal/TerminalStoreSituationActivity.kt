/*
 * Hosts the store-situation screen in Compose. OnLauncherCompose builds a Mavericks view model
 * context by hand, fetches StoreSituationViewModel through MavericksViewModelProvider and wires it
 * into a Scaffold. On ON_CREATE the view model restores from the intent extras. The bottom bar
 * shows a commit button only while state.lastEdit is true; tapping it submits the item numbers
 * with a callback that finishes the activity. The body comes from StoreListContentLambda, and a
 * picture-delete dialog and a loading dialog are driven by state properties collected from the
 * same view model.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.evvonor.DelPictureDialog
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.click
import modifier.paddingVertical
import app.overseer.StoreSituationViewModel
import app.overseer.TerminalStoreSituationState
import app.theme.Dimens
import app.theme.TextSizes

/**
 * 门店情况填写
 * */
class TerminalStoreSituationActivity : AbBaseComposeActivity() {

    /**
     * The opt-in covers the internal Mavericks helpers used below: context-to-activity extraction,
     * fragment lookup from a view, and the view model provider.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        // Throws IllegalStateException when the composition's Context does not lead to a
        // ComponentActivity; both view model context types below need that activity.
        val activity = checkNotNull(extractActivityFromContext(context)) {
            "Composable is not hosted in a ComponentActivity!"
        }

        val viewModelType = StoreSituationViewModel::class
        // The lifecycle owner must also be a ViewModelStoreOwner and a SavedStateRegistryOwner.
        // error() throws otherwise, so a plain LifecycleOwner cannot host this screen.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: error("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val view = LocalView.current
        // Host fragment (if any) decides which view model context is used
        val viewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly and an activity owner means no fragment. Any other
            // owner falls back to searching the view hierarchy, which may still give null.
            val hostFragment = when (lifecycleOwner) {
                is Fragment -> {
                    lifecycleOwner
                }

                is ComponentActivity -> {
                    null
                }

                else -> {
                    findFragmentFromView(view)
                }
            }
            when {
                // With a host fragment, the Mavericks.KEY_ARG args come from the fragment's
                // arguments. Otherwise they come from the activity's intent extras, alongside the
                // store and registry owners checked above.
                hostFragment != null -> FragmentViewModelContext(
                    activity,
                    args = hostFragment.arguments?.get(Mavericks.KEY_ARG),
                    fragment = hostFragment
                )

                else -> ActivityViewModelContext(
                    activity,
                    args = activity.intent.extras?.get(Mavericks.KEY_ARG),
                    viewModelStoreOwner,
                    savedStateRegistry
                )
            }
        }

        // Remembered per type and context, so a recomposition reuses the same provider result. The
        // view model's class name is the store key for every lookup from this screen.
        val viewModel = remember(viewModelType, viewModelContext) {
            MavericksViewModelProvider.get(
                viewModelType.java, TerminalStoreSituationState::class.java, viewModelContext,
                key = viewModelType.java.name
            )
        }

        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    // intent is this activity's own intent, the same source the Mavericks args use
                    // above when no fragment hosts the screen; all other lifecycle events are
                    // ignored.
                    viewModel.onRestoreState(intent.extras)
                }
                else -> {}
            }
        }

        // navigationBarsPadding keeps the whole scaffold, including the commit bar, clear of the
        // system navigation bar.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            // Commit button, shown only while lastEdit is true
            bottomBar = {
                val lastEdit by viewModel.collectAsState(TerminalStoreSituationState::lastEdit)
                if (lastEdit) {
                    val bottomBarTextStyle = TextStyle(
                        fontSize = TextSizes.sp16,
                        color = colorResource(id = R.color.colorWhite),
                        textAlign = TextAlign.Center
                    )
                    // Shadows the outer activity obtained from the context, typing it as this
                    // class so finish below targets this screen.
                    val activity = this@TerminalStoreSituationActivity
                    // Modifier order matters here. The white background and outer padding frame
                    // the button, clip rounds what follows, so the click area and red background
                    // share the rounded corners, and the vertical padding sits inside the red
                    // area.
                    Text(
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.bottomBarPadding)
                            .clip(RoundedCornerShape(Dimens.bottomBarCornerRadius))
                            .click {
                                // finish is handed over as the completion callback, so whether and
                                // when the screen closes is decided inside submitItemNumbers.
                                viewModel.submitItemNumbers {
                                    activity.finish()
                                }
                            }
                            .background(colorResource(id = R.color.colorRed))
                            .paddingVertical(Dimens.bottomBarTextPadding),
                        style = bottomBarTextStyle,
                        text = stringResource(id = R.string.str_commit),
                    )
                }
            },
            // called from a composable lambda: a class implementing a composable function type is
            // not one the compiler can hand to Scaffold
            content = { StoreListContentLambda(this@TerminalStoreSituationActivity, viewModel)(it) }
        )

        // Picture delete dialog
        val showDelDialogProperty by viewModel.collectAsState(DelDialogPropertyRef.showDelDialogProperty)
        // Visible while the collected property's show flag is true, with its title from the same
        // property. Cancel goes to ReloadStoreAction and dismissal to DismissStoreAction, each
        // bound to this view model.
        DelPictureDialog(
            show = showDelDialogProperty.show,
            title = showDelDialogProperty.title,
            onCancel = ReloadStoreAction(viewModel),
            onDismissRequest = DismissStoreAction(viewModel),
        )

        // Global loading dialog
        val loadingProperty by viewModel.collectAsState(LoadingPropertyRef.loadingProperty)
        // The collected loading flag alone decides visibility; dismissing goes through
        // ConfirmStoreAction on the same view model.
        LoadingDialog(show = loadingProperty, onDismiss = ConfirmStoreAction(viewModel))
    }

}
