/*
 * Builds a Compose screen with a photo selector, a map and a submit bar, all driven by a Mavericks
 * LocationViewModel that holds JalraDexIState. Each piece of UI reads one state property through
 * collectAsState and sends user actions back as view model calls. On ON_CREATE the intent extras
 * are handed to the view model before any user action is sent. The submit bar appears only when
 * visitRecordCopy is false and can be clicked only when valid is true. The preview and loading
 * dialogs are composed after the Scaffold, and their own state fields decide what they show.
 */
package com.valtaza.agent.activity.kpi.ds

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import app.jalradex.JalraDexIState
import app.jalradex.LocationViewModel
import app.jalradex.JalraDexIComposables
import app.jalradex.PriceTrueSelector
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.tencentMap
import modifier.LoadingDialog
import modifier.HeightSpacer
import modifier.paddingBottom
import modifier.click
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.PreviewImageDialog
import component.TitleBar

/**
 * Activity whose only UI is the composable supplied through OnLauncherCompose, with all screen
 * data held in the view model, not in the activity.
 */
class JalraDexIActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every property read below goes through a collectAsState selector, so each block
        // recomposes only when its own selected property changes.
        val viewModel = mavericksViewModel<LocationViewModel, JalraDexIState>()

        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // Only ON_CREATE is handled, so extras are passed once per activity creation
                    // and not again on resume or restart; other lifecycle events are ignored.
                    viewModel.onRestoreState(this@JalraDexIActivity.intent.extras)
                }
                else -> {}
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val mCatHistory by viewModel.collectAsState(JalraDexIState::visitRecordCopy)
                // The submit bar is hidden while viewing history
                if (!mCatHistory) {
                    // White container that pads the button and keeps it off the screen edges.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.argb4294967295)
                            .padding(vertical = Dimens.dp16, horizontal = Dimens.horizontalPadding)
                    ) {
                        // Drives both the click gate and the colour, so a disabled button both
                        // looks faded and ignores taps.
                        val isEnabled by viewModel.collectAsState(JalraDexIState::valid)
                        // Click is applied after clip, so the touch area follows the circular
                        // shape rather than the full rectangle.
                        Text(
                            text = "提交",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .click(enabled = isEnabled) { viewModel.observeDetailState() }
                                .background(
                                    if (isEnabled) {
                                        // Enabled uses the full-opacity colour.
                                        ColorPalette.argb4294936458
                                    } else {
                                        // Disabled keeps the same hue at alpha 0.3, so a colour of
                                        // alpha 1.0 is drawn at 30 percent opacity.
                                        ColorPalette.argb4294936458.copy(alpha = 0.3f)
                                    }
                                )
                                .padding(vertical = Dimens.buttonVerticalPadding),
                            style = TextStyle(
                                color = ColorPalette.argb4294967295,
                                fontSize = TextSizes.buttonText,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        ) { contentPadding ->
            Column(
                modifier = Modifier
                    .background(ColorPalette.argb4294177779)
                    .fillMaxSize()
                    .paddingBottom(contentPadding.calculateBottomPadding())
            ) {
                // The title bar's back action finishes the activity directly, without asking the
                // view model.
                TitleBar(stringResource(R.string.look_at_price_control)) { finish() }
                HeightSpacer(Dimens.titleSpacing)
                // Scrollable inner column with 16 dp gaps between children, so the selector and
                // map stay reachable on short screens while the title bar stays fixed.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp16)
                ) {
                    // Picking a photo calls loadIfNeeded, while a path change goes to
                    // ensureImageLoaded.
                    val backModel by viewModel.collectAsState(JalraDexIState::priceTrueModel)
                    // onImagePathChanged ignores its argument and always calls ensureImageLoaded.
                    PriceTrueSelector(
                        backModel,
                        JalraDexIComposables.signInPhotoComposable,
                        onImagePathChanged = { _ ->
                            viewModel.ensureImageLoaded()
                        },
                        onPickPhoto = {
                            viewModel.loadIfNeeded()
                        }
                    )
                    // The map redraws whenever latLngDes changes in state.
                    val latLngDes by viewModel.collectAsState(JalraDexIState::latLngDes)
                    // The map's callback asks the view model to refresh the record.
                    tencentMap(latLngDes) { viewModel.refreshRecord() }
                }
            }
        }

        // 图片预览
        val previewImageModel by viewModel.collectAsState(JalraDexIState::previewImageModel)
        // The dialog's callback calls toggleSelection, so closing or acting on the preview changes
        // state rather than local UI flags.
        PreviewImageDialog(
            previewImageModel,
            Modifier
                .wrapContentSize()
                .clip(ShapeTheme.roundedCorner)
                .background(ColorPalette.previewBackground)
        ) { viewModel.toggleSelection() }

        // 加载弹窗
        val loading by viewModel.collectAsState(JalraDexIState::loading)
        // The loading dialog's callback calls onResume on the view model.
        LoadingDialog(loading) { viewModel.onResume() }
    }
}
