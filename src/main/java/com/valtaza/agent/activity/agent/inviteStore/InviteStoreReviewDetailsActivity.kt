/*
 * Builds a details screen whose body comes from ReviewDetailsContent and whose bottom bar holds
 * two equal-width buttons, refuse and accept. State lives in a Mavericks view model. On the
 * ON_CREATE lifecycle event, the activity passes its intent extras to onRestoreState, so the model
 * is filled from the launching intent. Each button sends one SpecialStoreStatus value to
 * submitReview. ReviewDetailsContent is built with the activity and view model, then called with
 * the Scaffold's inner padding.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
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
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.invite.store.InviteStoreReviewDetailsState
import app.invite.store.InviteStoreReviewDetailsViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * The activity keeps no fields. Its UI comes from overriding OnLauncherCompose, and all screen
 * data sits in the view model.
 */
class InviteStoreReviewDetailsActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Obtained through Mavericks instead of constructed here, so recomposition reuses the same
        // instance without resetting its state.
        val viewModel: InviteStoreReviewDetailsViewModel = mavericksViewModel()

        // Loading is tied to ON_CREATE because code written straight in the composable body would
        // run again on every recomposition. intent.extras is null when nothing was attached, and
        // that null is passed on unchanged.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) { // 在这里处理生命周期事件
                viewModel.onRestoreState(intent.extras)
            }
        }

        // This is the Material 2 Scaffold, hence backgroundColor. navigationBarsPadding lifts the
        // whole layout, bottom bar included, above the system navigation bar.
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.argb_4294967295)
                        .paddingVertical(Dimens.dp24)
                        .paddingHorizontal(Dimens.dp10),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The outer row only supplies the bar's background and padding. This inner row
                    // spans its width and centres the buttons with Dimens.buttonSpacing between
                    // them.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.buttonSpacing, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) on both buttons splits the free width equally. clip precedes
                        // the other modifiers so their drawing is confined to the circle. padding
                        // comes last so the border surrounds padded text.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .clip(CircleShape)
                                .click {
                                    // Tapping only calls the view model; nothing here closes the
                                    // screen.
                                    viewModel.submitReview(SpecialStoreStatus.CheckRefuse)
                                }
                                .border(
                                    width = Dimens.dp1,
                                    color = ColorPalette.argb_4278190080,
                                    shape = CircleShape
                                )
                                .padding(vertical = Dimens.dp9),
                            style = TextStyle(
                                color = ColorPalette.argb_4278190080,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                            text = stringResource(id = R.string.refuse),
                        )
                        // Same layout as refuse, but a filled background replaces the border, and
                        // the matching weight keeps the widths equal.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .clip(CircleShape)
                                .click {
                                    // Differs from refuse only in the status value passed.
                                    viewModel.submitReview(SpecialStoreStatus.CheckPass)
                                }
                                .background(ColorPalette.argb_4279728126)
                                .padding(vertical = Dimens.dp9),
                            style = TextStyle(
                                color = ColorPalette.whiteAlias,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                            text = stringResource(id = com.valtaza.agent.R.string.accept),
                        )
                    }
                }
            },
            backgroundColor = ColorPalette.argb_4294111986,
            content = { paddingValues ->
                ReviewDetailsContent(this, viewModel)(paddingValues)
            }
        )
    }
}
