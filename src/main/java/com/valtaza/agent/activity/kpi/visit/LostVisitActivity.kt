/*
 * Shows a visit screen whose parameters come from the launching intent and whose look is driven by
 * one Mavericks view model. On creation the intent extras are read and passed to setLocationState.
 * After that, every part of the screen reads a slice of the model's state through collectAsState:
 * visitRecordFlag and complete for the top bar, previewImageModel for the image dialog, and
 * loading for the loading dialog. The body is handed to ScreenContent along with the same view
 * model, so the top bar and the body work from one shared state.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.LostVisitState
import app.evvonor.LostVisitViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.PreviewImageDialog
import modifier.LoadingDialog
import modifier.click

class LostVisitActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // This single instance is shared by the top bar, ScreenContent and both dialogs, so a
        // change made through any of them is seen by all the others.
        val viewModel: LostVisitViewModel = mavericksViewModel()

        // Only ON_CREATE does any work here; every other lifecycle event falls into the empty else
        // branch.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    val extras = intent.extras
                    // With no extras at all, setLocationState is never called and the model keeps
                    // whatever initial state it was built with.
                    extras?.let {
                        // Missing int keys read as 0, so an absent id and an id of 0 reach the
                        // model as the same value.
                        val sid = it.getInt("_key_sid", 0)
                        val stepVisitId = it.getInt("step_visit_id", 0)
                        val stepVisitOfficeId = it.getInt("step_visit_office_id", 0)
                        // Bundle.getString with a default returns that default when the key is
                        // absent or maps to null, so both coordinates are never null here.
                        val tempLat = it.getString("_lat", "")
                        val tempLng = it.getString("_lng", "")

                        val isVisitRecord = it.getBoolean("_key_visit_record", false)
                        val situation = it.getBoolean("_visit_situation", false)

                        // Unlike the ids, mode stays null when the key is absent. This lets the
                        // model tell "no mode given" apart from a mode of 0.
                        var mode: Int? = null
                        if (it.containsKey("_visit_mode")) {
                            mode = it.getInt("_visit_mode")
                        }
                        // The arguments are positional, so their order must match
                        // setLocationState's parameter list exactly. The three ints and two
                        // strings are easy to swap without any type error.
                        viewModel.setLocationState(
                            sid, stepVisitId, stepVisitOfficeId, tempLat, tempLng,
                            isVisitRecord, situation, mode
                        )
                    }

                }
                else -> {}
            }
        }
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            topBar = {
                if (!viewModel.collectAsState(LostVisitState::visitRecordFlag).value) {
                    // The done button bar is shown only while visitRecordFlag is false. With it true,
                    // there is no top bar and no way to call submit from this screen.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.surface)
                            .padding(Dimens.dp20),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The complete flag decides both whether the click handler is active and
                        // which background alpha is drawn.
                        val isEnabled = viewModel.collectAsState(LostVisitState::complete).value
                        Text(
                            text = stringResource(id = R.string.notify_done),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .click(enabled = isEnabled) {
                                    // Clicks reach submit only while isEnabled is true. The
                                    // 0.3 alpha background is the only visual sign that the button
                                    // is disabled.
                                    viewModel.submit()
                                }
                                .background(
                                    if (isEnabled) ColorPalette.primary else ColorPalette.primary.copy(
                                        alpha = 0.3f
                                    )
                                )
                                .padding(vertical = Dimens.dp13),
                            style = TextStyle(
                                color = ColorPalette.surface,
                                fontSize = TextSizes.sp16,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Normal,
                            )
                        )
                    }
                }
            }
        ) {
            // ScreenContent returns a function that takes the Scaffold's PaddingValues. It is
            // called at once with it, so the body can keep clear of the top bar.
            ScreenContent(this@LostVisitActivity, viewModel)(it)
        }
        // Dismissing the preview calls toggleSelection instead of writing previewImageModel
        // directly. Whether the dialog closes therefore depends on how that method updates the
        // state.
        PreviewImageDialog(
            model = viewModel.collectAsState(LostVisitState::previewImageModel).value,
            modifier = Modifier
                .wrapContentSize()
                .clip(ShapeTheme.shape3)
                .background(ColorPalette.scrim),
            onDismiss = { viewModel.toggleSelection() }
        )
        // Dismissing the loading dialog clears the loading flag.
        LoadingDialog(
            show = viewModel.collectAsState(LostVisitState::loading).value,
            onDismiss = { viewModel.onResume() }
        )
    }
}
