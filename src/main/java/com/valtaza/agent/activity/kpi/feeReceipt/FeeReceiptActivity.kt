/*
 * Builds and hosts the fee receipt screen in Compose. onCreate makes the window edge-to-edge and
 * applies the app theme, and LayoutCompose draws the page from a Mavericks presenter's state. The
 * page shows the shop name and address, and it shows a bottom action bar only while the state is
 * in edit mode; tapping the bar calls the presenter's submit. A lifecycle observer passes the
 * intent extras to the presenter through OnCreateLoader. A back press or a true finishActivity
 * flag in the state closes the activity.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.WindowCompat
import androidx.lifecycle.LifecycleEventObserver
import app.kpi.feereceipt.FeeReceiptPresenter
import app.kpi.feereceipt.FeeReceiptState
import app.theme.AppTheme
import app.theme.Dimens
import app.theme.TextSizes
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.base.BaseActivity
import modifier.click
import modifier.paddingVertical
import com.valtaza.agent.R

class FeeReceiptActivity : BaseActivity() {
    @Composable
    fun LayoutCompose() {
        // mavericksViewModel ties the presenter to the surrounding ViewModel owner, so every
        // recomposition reads state from the same instance.
        val viewModel: FeeReceiptPresenter = mavericksViewModel<FeeReceiptPresenter, FeeReceiptState>()
        // Selecting one property means only a change to the edit flag recomposes the bottom bar,
        // and when the flag is false the bar slot stays empty.
        val editStatus by viewModel.collectAsState(FeeReceiptState::isEditStatus)
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                if (editStatus) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .navigationBarsPadding()
                    ) {
                        // Modifier order matters: the white background covers the outer padding,
                        // then the clip and blue background paint a rounded button inside that
                        // white strip, and the click covers only that inner area.
                        Text(
                            text = stringResource(R.string.action_take_picture),
                            modifier = Modifier
                                .background(Color.White)
                                .padding(Dimens.pagePadding)
                                .clip(RoundedCornerShape(Dimens.cornerRadius))
                                .background(colorResource(R.color.color_1777FE))
                                .click(block = { viewModel.submit() })
                                .fillMaxWidth()
                                .paddingVertical(Dimens.buttonPadding),
                            style = TextStyle(
                                color = colorResource(R.color.color_white),
                                fontSize = TextSizes.normal,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            },
            backgroundColor = colorResource(R.color.color_f2f2f2)
        ) { paddingValues ->
            val lifecycleOwner = LocalLifecycleOwner.current
            // A new loader is built on each recomposition, but the observer keeps the one captured
            // when the effect first ran, because the effect restarts only when lifecycleOwner
            // changes.
            val onLifecycleEvent = OnCreateLoader(this@FeeReceiptActivity, viewModel)
            DisposableEffect(lifecycleOwner) {
                // If the lifecycle is already past creation when this observer is added, the
                // lifecycle replays ON_CREATE to it, so the loader still gets that event.
                val observer = LifecycleEventObserver { _, event -> onLifecycleEvent(event) }
                lifecycleOwner.lifecycle.addObserver(observer)
                // The observer is removed when this content leaves composition or the owner
                // changes.
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            BackHandler(onBack = FinishAction(this@FeeReceiptActivity))
            val shopName by viewModel.collectAsState(FeeReceiptState::shopName)
            val shopAddress by viewModel.collectAsState(FeeReceiptState::shopAddress)
            Column(modifier = Modifier.padding(paddingValues)) {
                Text(text = shopName)
                Text(text = shopAddress)
            }
        }
        val finishActivity by viewModel.collectAsState(FeeReceiptState::finishActivity)
        // Close the page once the state asks for it
        LaunchedEffect(finishActivity) {
            // The effect reruns each time the flag changes; false does nothing, and true calls
            // finish.
            if (finishActivity) {
                finish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the bottom bar applies navigationBarsPadding
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // Without a key, remember keeps the value read on first composition, so the theme does
            // not follow a later system change while this composition lives.
            val darkTheme by remember { mutableStateOf(systemDarkTheme) }
            AppTheme(darkTheme) {
                LayoutCompose()
            }
        }
    }
}
