package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quarterly.QuarterlyDataViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.base.AbBaseComposeActivity

/**
 * 季度数据
 */
class QuarterlyDataActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: QuarterlyDataViewModel = mavericksViewModel()
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = { OnLauncherContent(viewModel)() },
            content = { QuarterlyContent(viewModel, this)(it) })
    }
}
