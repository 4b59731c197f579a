/*
 * Shows a Compose screen that lists visit steps held in a Mavericks view model's state, and sends
 * lifecycle events and taps to that view model. On creation the intent extras go to
 * onRestoreState, and on each resume submitStep is called. The title, the optional cancel action,
 * the step cards and the loading dialog each read their own property of JalraDexStepListState.
 * Tapping a card calls openStep, a confirmed cancellation calls submitCheck, and dismissing the
 * loading dialog calls onResume.
 */
package com.valtaza.agent.activity.kpi.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import app.jalradex.JalraDexStepListState
import app.jalradex.VisitStepViewModel
import app.jalradex.visitStepItem
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.dialogs.VisitWarningDialog
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.clickNoEffect
import modifier.click
import modifier.paddingBottom

class JalraDexStepListActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: VisitStepViewModel = mavericksViewModel()

        // ON_CREATE restores state from the launching intent's extras once. ON_RESUME fires on
        // first display and again each time the activity returns to the foreground, so submitStep
        // runs on every return, not only once.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.onRestoreState(intent.extras)
                }
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.submitStep()
                }
                else -> Unit
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) { paddingValue ->
            Column(modifier = Modifier
                .background(color = ColorPalette.argb4294375158)
                .fillMaxSize()
                .paddingBottom(paddingValue.calculateBottomPadding())) {

                // Each collectAsState call selects a single state property, so a block recomposes
                // only when the property it reads changes.
                val pageTitle by viewModel.collectAsState(JalraDexStepListState::pageTitle)
                toolBarWithActions(
                    title = pageTitle,
                    actions = {
                        val cancelVisit by viewModel.collectAsState(JalraDexStepListState::cancelled)
                        if (cancelVisit) {
                            // The menu text is collected only while cancelled is true, so no
                            // cancel action is drawn or clickable otherwise.
                            val pageMenuTitle by viewModel.collectAsState(JalraDexStepListState::cancelVisitText)
                            Text(
                                text = pageMenuTitle,
                                style = TextStyle(color = ColorPalette.argb4292804634, fontSize = TextSizes.sp12),
                                modifier = Modifier
                                    .clickNoEffect {
                                        // submitCheck runs only from the confirm callback, so
                                        // dismissing the warning leaves state unchanged. The
                                        // fragment is tagged with this activity's simple class
                                        // name.
                                        VisitWarningDialog()
                                            .showConfirm(this@JalraDexStepListActivity, StringUtils.getString(R.string.visit_cancel_tips)) { viewModel.submitCheck() }
                                            .show(supportFragmentManager, this@JalraDexStepListActivity::class.simpleName)
                                    }
                                    .padding(Dimens.dp3)
                            )
                        }
                    }
                ) {
                    // This trailing lambda is the toolbar's remaining callback, and invoking it
                    // finishes the activity.
                    finish()
                }

                val scrollState = rememberScrollState()
                // weight(1f) gives the scrolling column the height left under the toolbar, which
                // bounds verticalScroll so the list scrolls inside the screen.
                Column(
                    modifier = Modifier
                        .background(color = ColorPalette.argb4294375158)
                        .verticalScroll(scrollState)
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
                ) {
                    val list by viewModel.collectAsState(JalraDexStepListState::stepItems)

                    // One shape instance serves shadow and clip alike. Clipping comes before click
                    // and background, so the ripple and the white fill stay inside the rounded
                    // corners, while the shadow is drawn outside them.
                    val shape = RoundedCornerShape(Dimens.dp15)
                    // An empty stepItems list draws no cards, leaving only the padded grey area.
                    list.forEachIndexed { index, item ->

                        visitStepItem(
                            item = item,
                            modifier = Modifier
                                .shadow(
                                    elevation = Dimens.dp10,
                                    shape = shape,
                                    ambientColor = ColorPalette.argb251658240,
                                    spotColor = ColorPalette.argb251658240
                                )
                                .clip(shape = shape)
                                .click {
                                    // The index is the card's position in the current list, for
                                    // example 2 for the third card, and is passed along with the
                                    // item itself.
                                    viewModel.openStep(index, item)
                                }
                                .background(color = Color.White)
                        )
                    }
                }
            }
        }

        // The loading dialog sits outside the Scaffold so it overlays the whole screen. Its
        // dismiss callback calls onResume on the view model.
        val loading by viewModel.collectAsState(JalraDexStepListState::loading)
        LoadingDialog(
            loading,
            onDismiss = {
                viewModel.onResume()
            }
        )
    }
}
