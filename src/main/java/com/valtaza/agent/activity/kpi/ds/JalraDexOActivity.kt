/*
 * Builds a Compose screen for submitting a visit, driven by a Mavericks JalraDexOViewModel. The
 * screen reads separate slices of JalraDexOState (visitRecordFlag, hasLatLng, noteInfo, latLngDes,
 * loading), so each widget recomposes only when its own field changes. User actions are sent back
 * to the view model: updateAddress from the text input, checkPermissionAndLocate from the map, and
 * submitVisit from the bottom button. Intent extras are handed to the view model on ON_CREATE,
 * before the user can act.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import app.evvonor.tencentMap
import app.jalradex.ClockInputCompose
import app.jalradex.JalraDexOComposables
import app.jalradex.JalraDexOState
import app.jalradex.JalraDexOViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom

class JalraDexOActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel returns the same instance across recompositions, so state collected
        // below and calls made from callbacks all go to one view model.
        val locationViewModel: JalraDexOViewModel = mavericksViewModel()

        // Hand the launching intent's extras to the view model once the screen is created
        OnLifecycleEventChange {
            // Every event other than ON_CREATE falls into the empty else branch, so later ON_START
            // or ON_RESUME events do not restore the extras again.
            when (it) {
                Lifecycle.Event.ON_CREATE -> locationViewModel.onRestoreState(intent.extras)
                else -> {}
            }
        }

        // The bottom bar is shown only while visitRecordFlag is false. When it is true the slot is
        // empty, and the content's bottom padding shrinks to match.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val mCatHistory by locationViewModel.collectAsState(JalraDexOState::visitRecordFlag)
                if (!mCatHistory) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.white1)
                            .padding(vertical = Dimens.dp15, horizontal = Dimens.pagePaddingHorizontal),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // isEnabled drives both the click guard and the colour. When hasLatLng is
                        // false the button draws red1 at 0.3 alpha and ignores taps.
                        val isEnabled by locationViewModel.collectAsState(JalraDexOState::hasLatLng)
                        // Clipping comes before click and background, so the touch ripple and the
                        // fill both take the circular pill shape.
                        Text(
                            text = "提交",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .click(enabled = isEnabled) {
                                    // This line runs only while hasLatLng is true, because click
                                    // is gated by isEnabled.
                                    locationViewModel.submitVisit()
                                }
                                .background(
                                    if (isEnabled) ColorPalette.red1
                                    else ColorPalette.red1.copy(alpha = 0.3f),
                                )
                                .padding(vertical = Dimens.buttonPaddingVertical),
                            style = TextStyle(
                                color = ColorPalette.white1,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    }
                }
            }
        ) {
            // The bottom inset comes from the Scaffold's inner padding, so the last content is not
            // hidden behind the submit bar when it is visible.
            Column(
                modifier = Modifier
                    .background(ColorPalette.f4f4f4)
                    .fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The toolbar's action closes the activity directly and does not go through the
                // view model.
                toolBarWithActions(stringResource(R.string.ds_sign_out)) {
                    finish()
                }

                HeightSpacer(Dimens.dp10)
                // Only this inner column scrolls, so the toolbar above it stays fixed. Its
                // children are spaced 15 dp apart.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                    horizontalAlignment = Alignment.Start,
                ) {
                    val noteModel by locationViewModel.collectAsState(JalraDexOState::noteInfo)
                    // The input displays noteInfo from state. Any string it reports through the
                    // trailing lambda is stored with updateAddress.
                    ClockInputCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(shape = ShapeTheme.shape3)
                            .background(ColorPalette.white1)
                            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15),
                        note = noteModel,
                        label = JalraDexOComposables.firstLabelComposable
                    ) { str ->
                        locationViewModel.updateAddress(str)
                    }
                    //定位信息
                    val latLng by locationViewModel.collectAsState(JalraDexOState::latLngDes)
                    // The map composable shows latLngDes. Its callback asks the view model to
                    // check location permission and locate.
                    tencentMap(latLng) {
                        locationViewModel.checkPermissionAndLocate()
                    }
                }
            }
        }

        // The loading flag is collected outside the Scaffold, so the dialog sits over the whole
        // screen, bottom bar included.
        val loading by locationViewModel.collectAsState(JalraDexOState::loading)
        // The lambda handed to LoadingDialog calls the view model's onResume.
        LoadingDialog(loading) { locationViewModel.onResume() }
    }
}
