package com.valtaza.agent.activity.kpi.visit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import app.evvonor.AssetsViewModel
import app.evvonor.TakePhotoAssetDealerState
import app.theme.Dimens
import app.theme.TextSizes
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.click
import modifier.paddingVertical

/**
 * 配送商资产拍照: the dealer's assets of one visit, each with its photos, check items and remark.
 */
class TakePhotoAssetDealerActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: AssetsViewModel = mavericksViewModel<AssetsViewModel, TakePhotoAssetDealerState>()
        OnLifecycleEventChange {
            if (it == Lifecycle.Event.ON_CREATE) {
                // A missing key falls back to 0, an empty string or false.
                intent.extras?.let { extras ->
                    viewModel.updateLocation(
                        extras.getInt("_key_sid", 0),
                        extras.getInt("step_visit_id", 0),
                        extras.getInt("step_visit_office_id", 0),
                        extras.getString("_lat", ""),
                        extras.getString("_lng", ""),
                        extras.getBoolean("_key_visit_record", false),
                        extras.getBoolean("_visit_asset", false),
                    )
                }
            }
        }
        // Only an editable result shows the submit button and accepts photos and input.
        val editable = viewModel.collectAsState(editEnableRef)
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                if (editable.value) {
                    Text(
                        text = stringResource(id = R.string.title_photograph_limit_to_a_visit),
                        modifier = Modifier
                            .background(color = Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.dp20)
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .click(onClick = {
                                // The screen closes once the assets are saved.
                                viewModel.locateAndRun(supportFragmentManager) { finish() }
                            })
                            .background(colorResource(id = R.color.red))
                            .paddingVertical(Dimens.dp13),
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = TextSizes.sp16,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            },
            content = { BottomContentLambda(viewModel, this@TakePhotoAssetDealerActivity, editable)(it) }
        )
        BackHandler { finish() }
        val loading by viewModel.collectAsState(loadingRef)
        LoadingDialog(loading, onDismiss = ResumeAction(viewModel))
    }
}
