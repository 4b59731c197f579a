/*
 * Builds a Compose form for recording a lost visit, driven by a Mavericks view model whose state
 * is OverseerLostState. Each widget reads just one state field through collectAsState, and each
 * user action is handed back to a view model method, so the state is held in one place. The launch
 * extras reach the view model through onRestoreState on the create event, before the form is used.
 * The image preview and loading dialogs are declared after the Scaffold, outside its layout, and
 * each is driven by its own state field.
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
import androidx.compose.foundation.layout.wrapContentSize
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
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import evvonor.lossTakePicture
import evvonor.lostNote
import evvonor.reasonItem
import app.evvonor.tencentMap
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.PreviewImageDialog
import appeal.ui.toolBarWithActions
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import overseer.LostVisitViewModel
import overseer.OverseerLostState

/**
 * Activity hosting the lost-visit form; its whole UI comes from OnLauncherCompose, supplied to
 * AbBaseComposeActivity.
 */
class OverseerLostActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads from this one instance, so all sections of the
        // screen share the same OverseerLostState.
        val viewModel = mavericksViewModel<LostVisitViewModel, OverseerLostState>()

        // Hand the launch extras to the view model once the activity is created
        OnLifecycleEventChange {
            if (it == Lifecycle.Event.ON_CREATE) viewModel.onRestoreState(intent.extras)
        }

        // The submit bar shows only while mVisitRecord is false. The content column pads by the
        // Scaffold's bottom inset so the form is not hidden under that bar, and the inset is zero
        // when the bar is absent.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val visitRecord by viewModel.collectAsState(OverseerLostState::mVisitRecord)
                if (!visitRecord) Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.argb4294967295)
                        .padding(Dimens.dp20),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The button's click handling and fill both follow the valid field, so an
                    // invalid form shows the same colour at 0.3 alpha and passes enabled = false
                    // to click.
                    val submit by viewModel.collectAsState(OverseerLostState::valid)
                    // Modifier order matters here: clip comes before click and background so both
                    // are bounded by the circle, and the vertical padding comes after background
                    // so the fill also covers the padded area.
                    Text(
                        text = "提交",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(CircleShape)
                            .click(enabled = submit) { viewModel.submitVisit() }
                            .background(
                                if (submit) ColorPalette.argb4279728126
                                else ColorPalette.argb4279728126.copy(alpha = 0.3f)
                            )
                            .padding(vertical = Dimens.dp13),
                        style = TextStyle(
                            color = ColorPalette.argb4294967295,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            },
            content = {
                Column(
                    modifier = Modifier
                        .background(ColorPalette.argb4294375158)
                        .fillMaxSize()
                        .paddingBottom(it.calculateBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Going back only finishes the activity and calls nothing on the view model.
                    toolBarWithActions(
                        title = "失访登记",
                        onBack = { finish() }
                    )
                    // The toolbar and this spacer sit outside the scrolling column, so they stay
                    // fixed while the form scrolls beneath them.
                    HeightSpacer(Dimens.dp10)
                    // dp15 spacing is placed between the reason, picture, map and note sections.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                        horizontalAlignment = Alignment.Start
                    ) {

                        // setReason receives only the code argument from the reason callback.
                        val reason by viewModel.collectAsState(OverseerLostState::reason)
                        reasonItem(
                            data = reason,
                            onReasonChange = { leibie, code ->
                                viewModel.setReason(code)
                            }
                        )
                        // The picture section reads priceTrue; a picture change calls
                        // validateReason, and taking a picture goes through openCameraIfIdle.
                        val pic by viewModel.collectAsState(OverseerLostState::priceTrue)
                        lossTakePicture(
                            data = pic,
                            onPictureChange = { viewModel.validateReason() },
                            onTakePicture = { viewModel.openCameraIfIdle() }
                        )
                        // The map shows latLngDes, and its callback calls
                        // requestLocationPermission.
                        val adress by viewModel.collectAsState(OverseerLostState::latLngDes)
                        tencentMap(adress) { viewModel.requestLocationPermission() }
                        // Each note edit goes straight to setNote, so noteModel is refreshed from
                        // the view model on every change.
                        val note by viewModel.collectAsState(OverseerLostState::noteModel)
                        lostNote(
                            data = note,
                            onNoteChange = { viewModel.setNote(it) }
                        )
                    }
                }
            }
        )

        // The dialog always receives previewImageModel as its model; dismissing it calls
        // resetSelection.
        val preview by viewModel.collectAsState(OverseerLostState::previewImageModel)
        PreviewImageDialog(
            model = preview,
            modifier = Modifier
                .wrapContentSize()
                .clip(ShapeTheme.shape3)
                .background(ColorPalette.argb4278190080),
            onDismiss = { viewModel.resetSelection() }
        )

        // Dismissing the loading dialog clears the loading flag.
        val loading by viewModel.collectAsState(OverseerLostState::loading)
        // Placed last in the composition, after the Scaffold and the preview dialog, and driven
        // only by the loading field.
        LoadingDialog(loading) { viewModel.onResume() }
    }

}
