/*
 * Builds a screen from a single OverseerLocationViewModel, with a note input, a map view and a
 * bottom submit button. Each piece reads only its own state property through collectAsState, so a
 * change to one property recomposes only the parts that read it. When the lifecycle reaches
 * ON_CREATE, the view model is seeded from the launching intent's extras. User actions go back to
 * the view model: text edits, map requests for location, the submit click and dismissing the
 * loading dialog. A loading dialog drawn over the whole Scaffold follows the state's loading flag.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import app.evvonor.tencentMap
import app.jalradex.ClockInputCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import overseer.OverseerCheckOState
import overseer.OverseerComposableSingletons
import overseer.OverseerLocationViewModel

class OverseerCheckOActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call in this method reads from this one instance, so all the UI
        // pieces share one state.
        val viewModel: OverseerLocationViewModel = mavericksViewModel()
        // Only ON_CREATE is acted on, and the other events fall through to Unit. intent.extras is
        // passed exactly as it is, including when it is null.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> viewModel.onRestoreState(intent.extras)
                else -> Unit
            }
        }
        // No topBar is given, so the toolbar is drawn inside the content column instead.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val mCatHistory by viewModel.collectAsState(OverseerCheckOState::hasVisitRecord)
                // The submit bar is hidden while showing history
                if (!mCatHistory) {
                    // This Box exists only while hasVisitRecord is false. Once a visit record is
                    // present, submitting is no longer offered.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.argb4294967295)
                            .padding(
                                horizontal = Dimens.dp35,
                                vertical = Dimens.dp15,
                            ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // While latLngValid is false, the click is turned off and the same
                        // background colour is drawn at 30% alpha, so the button looks greyed out.
                        val enable by viewModel.collectAsState(OverseerCheckOState::latLngValid)
                        Text(
                            text = "提交",
                            style = TextStyle(
                                color = ColorPalette.argb4294967295,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .click(enabled = enable) {
                                    // The submit click calls observeState on the view model, and
                                    // only while the button is enabled.
                                    viewModel.observeState()
                                }
                                .background(if (enable) ColorPalette.argb4279728126 else ColorPalette.argb4279728126.copy(
                                    alpha = 0.3f))
                                .padding(
                                    vertical = Dimens.dp9,
                                ),
                        )
                    }
                }
            },
        ) { innerPadding ->
            val baseVerticalScrollerState = rememberScrollState()
            // From innerPadding only the bottom value is applied, which keeps the content above
            // the bottom bar. There is no top bar to make room for.
            Column(
                modifier = Modifier
                    .background(ColorPalette.argb4294375158)
                    .fillMaxSize()
                    .paddingBottom(innerPadding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val title by viewModel.collectAsState(OverseerCheckOState::title)
                // The back action on the toolbar finishes the activity.
                toolBarWithActions(title) {
                    finish()
                }
                HeightSpacer(Dimens.dp10)
                // The arguments to verticalScroll are, in order, the scroll state, enabled set to
                // true, a null fling behaviour (the default) and no reverse scrolling. Children
                // are spaced by Dimens.dp15.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(baseVerticalScrollerState, true, null, false),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                    horizontalAlignment = Alignment.Start,
                ) {
                    val noteModel by viewModel.collectAsState(OverseerCheckOState::noteInfo)
                    // The field shows noteModel from the state, and every edit goes to updateText.
                    // What is typed appears only after the state has been updated with it.
                    ClockInputCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(ShapeTheme.shape3)
                            .background(ColorPalette.argb4294967295)
                            .padding(horizontal = Dimens.dp10,
                                vertical = Dimens.dp15),
                        note = noteModel,
                        label = OverseerComposableSingletons.statusTextLambda,
                        onValueChange = { viewModel.updateText(it) },
                    )
                    val latLngDes by viewModel.collectAsState(OverseerCheckOState::latLngDes)
                    // The map gets the location description from the state. Its callback asks the
                    // view model to check permission and locate, and the view model's result comes
                    // back through latLngDes and latLngValid.
                    tencentMap(latLngDes) {
                        viewModel.checkPermissionAndLocate()
                    }
                }
            }
        }
        // The dialog is placed after the Scaffold so that it draws on top of the whole screen.
        // Dismissing it calls onResume on the view model.
        val loading by viewModel.collectAsState(OverseerCheckOState::loading)
        LoadingDialog(show = loading,
            onDismiss = { viewModel.onResume() })
    }
}
