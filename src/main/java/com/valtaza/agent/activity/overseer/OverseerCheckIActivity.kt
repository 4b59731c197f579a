/*
 * Builds a check-in screen in Compose that renders one Mavericks view model's OverseerCheckIState
 * and sends every user action back to that view model. Each piece of the UI collects a single
 * state property through collectAsState: the title, an optional visit check-in section, the main
 * check-in images, a map location, a preview dialog and a loading flag. Launch extras reach the
 * view model when the activity is created. After that, picking photos, setting image URLs,
 * checking location permission and submitting all become view model calls, so the screen keeps no
 * state of its own.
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
import component.TitleBar
import appeal.ui.PreviewImageDialog
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import overseer.InspectionComposables
import overseer.OverseerCheckIState
import overseer.OverseerCheckViewModel
import app.jalradex.PriceTrueSelector
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.evvonor.tencentMap

class OverseerCheckIActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel scopes the view model to the nearest lifecycle owner, so the
        // lifecycle hook, the bottom bar, the body and both dialogs all share this one instance
        // and its state.
        val viewModel: OverseerCheckViewModel = mavericksViewModel()
        // hand the launch extras to the view model once the activity is created
        OnLifecycleEventChange {
            // Every other lifecycle event is ignored, so onRestoreState runs only on ON_CREATE and
            // not on each resume.
            if (it == Lifecycle.Event.ON_CREATE) {
                viewModel.onRestoreState(intent.extras)
            }
        }
        // The Scaffold's bottomBar holds the submit button, and its content lambda receives
        // padding that reflects the bar's height.
        Scaffold(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            bottomBar = {
                val catHistory by viewModel.collectAsState(OverseerCheckIState::isVisitRecord)
                if (!catHistory) {
                    // This Box is composed only when isVisitRecord is false, so a visit record
                    // shows no submit button at all.
                    Box(
                        modifier = Modifier.fillMaxWidth().background(ColorPalette.White)
                            .padding(vertical = Dimens.Spacing, horizontal = Dimens.HorizontalPadding)
                    ) {
                        // Submitting is possible only when the state reports both a picture and a
                        // location. Otherwise the click is disabled and the button uses the
                        // primary color at 0.3 alpha.
                        val isEnabled by viewModel.collectAsState(OverseerCheckIState::hasPictureAndLocation)
                        // clip comes before click and background, so the background fills the
                        // circular pill shape.
                        Text(
                            "提交",
                            modifier = Modifier.fillMaxWidth().clip(CircleShape)
                                .click(enabled = isEnabled) { viewModel.submitOverseerCheck() }
                                .background(if (isEnabled) ColorPalette.Primary else ColorPalette.Primary.copy(alpha = 0.3f))
                                .padding(vertical = Dimens.ButtonPaddingVertical),
                            style = TextStyle(
                                color = ColorPalette.White,
                                fontSize = TextSizes.Button,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        ) {
            // The bottom padding keeps the end of the scrolling body above the submit bar instead
            // of under it.
            Column(
                modifier = Modifier.background(ColorPalette.PageBackground).fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding())
            ) {
                val title by viewModel.collectAsState(OverseerCheckIState::title)
                // The title bar's back action just finishes the activity.
                TitleBar(title) { finish() }
                HeightSpacer(Dimens.SpacerHeight)
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.Spacing)
                ) {
                    val visitSignInModel by viewModel.collectAsState(OverseerCheckIState::visitSignInModel)
                    // The visit check-in selector appears only when visitSignInModel is non-null.
                    // Unlike the selector below, it gets no photo-picking callback, only URL
                    // updates.
                    if (visitSignInModel != null) {
                        PriceTrueSelector(
                            visitSignInModel,
                            InspectionComposables.salesCheckInLambda,
                            { url -> viewModel.updateUrl(url) }
                        )
                    }
                    val priceTrueModel by viewModel.collectAsState(OverseerCheckIState::signInModel)
                    // This check-in selector is always composed, and it routes both URL changes
                    // and photo picking to the view model.
                    PriceTrueSelector(
                        priceTrueModel,
                        InspectionComposables.checkInLambda,
                        { url -> viewModel.updateUrl(url) },
                        { viewModel.pickPhoto() }
                    )
                    val latLngDes by viewModel.collectAsState(OverseerCheckIState::location)
                    // The map shows the state's location, and its callback only asks the view
                    // model to check location permission.
                    tencentMap(latLngDes) { viewModel.checkLocationPermission() }
                }
            }
        }
        val previewImageModel by viewModel.collectAsState(OverseerCheckIState::previewImageModel)
        // The preview dialog sits outside the Scaffold and depends only on previewImageModel. Its
        // action calls pickPhoto, the same as the check-in selector.
        PreviewImageDialog(
            previewImageModel,
            Modifier.wrapContentSize().clip(ShapeTheme.PreviewShape).background(ColorPalette.Black)
        ) { viewModel.pickPhoto() }
        val loading by viewModel.collectAsState(OverseerCheckIState::loading)
        // The loading dialog follows the loading flag, and dismissing it calls the view model's
        // onResume.
        LoadingDialog(show = loading, onDismiss = { viewModel.onResume() })
    }
}
