/*
 * Shows an overseer task's steps as a scrollable list of tappable cards under a toolbar that can
 * cancel the task. The composable builds a Mavericks view model context from the hosting fragment
 * or activity, then fetches an OverseerStepViewModel backed by TerminalStepState. Every shown
 * value is collected from that state, so the screen recomposes when the state changes. Lifecycle
 * events drive the view model: creation restores state from the intent extras, and each resume
 * calls submitStep. Step taps, a confirmed cancel warning and the loading dialog's callback are
 * all forwarded to the same view model.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.dialogs.VisitWarningDialog
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.click
import modifier.clickNoEffect
import modifier.paddingBottom
import app.overseer.OverseerStepViewModel
import app.overseer.TerminalStepLambdas
import app.overseer.TerminalStepState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

/**
 * Keeps no fields of its own; everything the screen shows comes from the view model obtained
 * inside OnLauncherCompose.
 */
class TerminalStepActivity : AbBaseComposeActivity() {

    /**
     * Opts in to Mavericks APIs marked internal, which this method uses to build the view model
     * context and provider call by hand.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Throws IllegalStateException with this message when the composition context does not
        // resolve to a ComponentActivity.
        val activity = checkNotNull(extractActivityFromContext(LocalContext.current)) {
            "Composable is not hosted in a ComponentActivity!"
        }
        // The same lifecycle owner must also be a ViewModelStoreOwner and a
        // SavedStateRegistryOwner; if either cast fails, checkNotNull throws before any view model
        // is created.
        val viewModelStoreOwner = checkNotNull(lifecycleOwner as? ViewModelStoreOwner) {
            "LifecycleOwner must be a ViewModelStoreOwner!"
        }
        val savedStateOwner = checkNotNull(lifecycleOwner as? SavedStateRegistryOwner) {
            "LifecycleOwner must be a SavedStateRegistryOwner!"
        }
        val savedStateRegistry = savedStateOwner.savedStateRegistry
        val view = LocalView.current
        // Keyed on the four owners, so recompositions reuse one context and a new one is built
        // only when one of the owners changes.
        val viewModelContext = remember(
            lifecycleOwner,
            activity,
            viewModelStoreOwner,
            savedStateRegistry
        ) {
            // A hosting fragment scopes the view model to itself, otherwise the activity does
            val parentFragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            // In the fragment case the initial arguments come from the fragment's arguments under
            // "mavericks:arg"; in the activity case the same key is read from the intent extras.
            if (parentFragment != null) {
                FragmentViewModelContext(
                    activity,
                    parentFragment.arguments?.get("mavericks:arg"),
                    parentFragment,
                )
            } else {
                ActivityViewModelContext(
                    activity = activity,
                    args = activity.intent.extras?.get("mavericks:arg"),
                    owner = viewModelStoreOwner,
                    savedStateRegistry = savedStateRegistry,
                )
            }
        }
        // Using the class name as the key makes repeated lookups against the same view model store
        // return the one existing instance instead of creating a second.
        val viewModel =
            remember(key1 = OverseerStepViewModel::class, key2 = viewModelContext) {
                val viewModelClass = OverseerStepViewModel::class.java
                MavericksViewModelProvider.get(
                    viewModelClass = viewModelClass,
                    stateClass = TerminalStepState::class.java,
                    viewModelContext = viewModelContext,
                    key = viewModelClass.name,
                )
            }
        // Only create and resume are handled; every other lifecycle event is ignored.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    // Passes the whole intent extras bundle, not just the "mavericks:arg" entry
                    // used for the context.
                    viewModel.onRestoreState(intent.extras)
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Fires on every resume, which includes the first one right after creation and
                    // each return from another screen.
                    viewModel.submitStep()
                }
                else -> {

                }
            }
        }
        Scaffold(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        ) { paddingValues ->
            Column(
                modifier = Modifier.background(ColorPalette.argb4294375158).fillMaxSize()
                    .paddingBottom(paddingValues.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The toolbar title is collected from state, and the back action finishes this
                // activity.
                toolBarWithActions(
                    viewModel.collectAsState(TerminalStepState::title).value,
                    onBack = { finish() },
                    actions = {
                        if (!viewModel.collectAsState(TerminalStepState::cancelled).value) {
                            // Shown only while cancelled is false, so once the state is marked
                            // cancelled the cancel action disappears from the toolbar.
                            Text(
                                text = viewModel.collectAsState(TerminalStepState::cancelText).value,
                                modifier = Modifier.clickNoEffect {
                                    // submitParameters runs only if the user confirms the warning
                                    // dialog.
                                    VisitWarningDialog().showConfirm(
                                        this@TerminalStepActivity,
                                        StringUtils.getString(R.string.overseer_cancel_tips)
                                    ) {
                                        // Runs only from the dialog's confirm callback; closing
                                        // the dialog any other way sends nothing to the view
                                        // model.
                                        viewModel.submitParameters()
                                    }.show()
                                }.padding(Dimens.dp3),
                                style = TextStyle(
                                    color = ColorPalette.argb4292804634,
                                    fontSize = TextSizes.sp12
                                )
                            )
                        }
                    })
                // weight(1F) gives this column the height left below the toolbar, so the step list
                // scrolls inside it while the toolbar stays put.
                Column(
                    modifier = Modifier.background(ColorPalette.argb4294375158)
                        .verticalScroll(rememberScrollState()).fillMaxWidth().weight(1F)
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    horizontalAlignment = Alignment.Start
                ) {
                    // An empty list renders no cards, leaving just the background.
                    val list = viewModel.collectAsState(TerminalStepState::steps).value
                    val shape = RoundedCornerShape(Dimens.dp15)

                    // Modifier order matters here: the shadow comes before clip so it is drawn
                    // outside the rounded shape, click comes after clip so its touch area is
                    // clipped too, and the white background and padding are applied inside that
                    // clickable area.
                    list.forEachIndexed { index, stepEntity ->
                        Row(
                            modifier = Modifier.shadow(
                                elevation = Dimens.dp10,
                                shape = shape,
                                ambientColor = ColorPalette.argb251658240,
                                spotColor = ColorPalette.argb251658240
                            )
                                .clip(shape)
                                .click {
                                    // Sends both the position and the entity, so the view model
                                    // gets the tapped step's index as well as its data.
                                    viewModel.onStepClick(index, stepEntity)
                                }
                                .background(Color.White)
                                .padding(Dimens.dp15),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The content of each card is produced by TerminalStepLambdas from the
                            // step entity; this row supplies only the card frame and the tap
                            // handling.
                            TerminalStepLambdas.terminalStepLambda(stepEntity)
                        }
                    }
                }
            }
        }
        // The dialog is visible while loading is true; its callback, whenever the dialog invokes
        // it, calls the view model's onResume.
        LoadingDialog(show = viewModel.collectAsState(TerminalStepState::loading).value) {
            viewModel.onResume()
        }
    }
}
