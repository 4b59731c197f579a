/*
 * Shows the ordered steps of one promoting execution and opens a separate screen for each step.
 * All state lives in a Mavericks view model. The view model restores itself from the intent extras
 * at ON_CREATE and reloads the steps at every ON_RESUME. A tapped step starts its screen through a
 * result launcher, and an OK result hands the returned execution id back to the view model. The
 * cancel path runs from the toolbar action to a confirm dialog, then to cancelExecution, and the
 * activity finishes once cancelSuccess becomes true.
 */
package com.valtaza.agent.activity.someonePromoting

import com.airbnb.mvrx.compose.mavericksViewModel
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import app.promoting.ui.SomeonePromotingStepListState
import app.promoting.ui.SomeonePromotingStepListViewModel
import app.promoting.ui.cancelDialog
import app.promoting.ui.stepList
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import modifier.LoadingDialog
import modifier.clickNoEffect

/**
 * Hosts the step list; all of its UI and behaviour is built inside OnLauncherCompose.
 */
class SomeonePromotingStepListActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val activity = LocalContext.current as ComponentActivity
        // The view model is looked up for this activity, so every collectAsState call below reads
        // the same state instance.
        val viewModel: SomeonePromotingStepListViewModel = mavericksViewModel<SomeonePromotingStepListViewModel, SomeonePromotingStepListState>()

        // Results from the step screens return here because every step screen is started through
        // this launcher rather than startActivity.
        val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only RESULT_OK is handled; a cancelled or other result changes nothing. If the
                // data or the extra is missing, 0 is passed. For example, a sign-in screen
                // returning exec id 42 leads to selectExecution(42).
                when (it.resultCode) {
                    Activity.RESULT_OK ->
                        viewModel.selectExecution(
                            it.data?.getIntExtra("someone_promoting_sign_in_exec_id", 0) ?: 0
                        )
                }
            }

        // ON_CREATE restores the state once from the launching intent. ON_RESUME reloads the steps
        // every time this screen returns to the foreground, including after a step screen closes,
        // so status and can_edit stay current.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> viewModel.onRestoreState(intent.extras)
                Lifecycle.Event.ON_RESUME -> viewModel.loadSteps()
                else -> {}
            }
        }

        val cancelSuccess by viewModel.collectAsState(SomeonePromotingStepListState::cancelSuccess)
        // The effect restarts whenever cancelSuccess changes, and the activity closes only when
        // the new value is true.
        LaunchedEffect(cancelSuccess) {
            if (cancelSuccess) {
                finish()
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.BACKGROUND,
            content = { padding ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = padding.calculateBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The sign-out action appears in the toolbar only while canCancel is true.
                    // Tapping it opens the confirm dialog instead of cancelling right away.
                    toolBarWithActions(
                        stringResource(id = R.string.text_sign),
                        actions = {
                            val canCancel = viewModel.collectAsState(
                                SomeonePromotingStepListState::canCancel
                            )

                            if (canCancel.value) {
                                Text(
                                    text = stringResource(id = R.string.third_system_sign_out),
                                    modifier = Modifier
                                        .clickNoEffect {
                                            viewModel.openCancelDialog()
                                        }
                                        .padding(all = Dimens.DP_3),
                                    style = TextStyle(
                                        color = ColorPalette.TEXT_SECONDARY,
                                        fontSize = TextSizes.FONT_12
                                    )
                                )
                            }
                        },
                        onBack = {
                            finish()
                        }
                    )

                    // These states are collected as State objects and read through .value inside
                    // the click handler, so a tap uses the values current at that moment.
                    val stepList =
                        viewModel.collectAsState(SomeonePromotingStepListState::stepList)

                    val shopId = viewModel.collectAsState(SomeonePromotingStepListState::shopId)
                    val shopName = viewModel.collectAsState(SomeonePromotingStepListState::shopName)
                    val execId = viewModel.collectAsState(SomeonePromotingStepListState::execId)

                    // Before an execution exists (execId is 0 or less), only step 1 counts as
                    // selected. Once execId is positive, every step does. For example, with execId
                    // 0, step 3 gives false and step 1 gives true.
                    stepList(
                        steps = stepList.value,
                        isSelected = { execId.value > 0 || it.step == 1 }
                    ) { step ->
                        LogUtils.d("SomeonePromotingStepListActivity=>OnLauncherCompose: step = $step")

                        // A null step becomes -1, and any value outside 1 to 5 falls through
                        // without launching anything.
                        when (step.step ?: -1) {
                            1, 2, 3, 4, 5 -> {
                                // Picks the screen class for each step number: sign-in, activity
                                // photo, scan sales, gifts and sign-out, in that order.
                                val stepActivity = when (step.step) {
                                    1 -> SomeonePromotingSignInActivity::class.java
                                    2 -> SomeonePromotingActivityPhotoActivity::class.java
                                    3 -> SomeonePromotingScanSalesActivity::class.java
                                    4 -> SomeonePromotingGiftsActivity::class.java
                                    5 -> SomeonePromotingSignOutActivity::class.java
                                    else -> SomeonePromotingScanSalesActivity::class.java
                                }
                                val intent = Intent(this@SomeonePromotingStepListActivity, stepActivity)
                                // Each extra key is prefixed for its target screen. Steps 1 and 5
                                // also pass the shop name and become read-only when status == 1.
                                // Steps 2 to 4 are read-only unless can_edit == 1, so a null
                                // can_edit opens them read-only.
                                when (step.step) {
                                    1 -> {
                                        intent.putExtra("someone_promoting_sign_in_shop_id", shopId.value)
                                        intent.putExtra("someone_promoting_sign_in_shop_name", shopName.value)
                                        intent.putExtra("someone_promoting_sign_in_exec_id", execId.value)
                                        intent.putExtra("someone_promoting_sign_in_read_only", step.status == 1)
                                    }
                                    2 -> {
                                        intent.putExtra("someone_promoting_activity_photo_shop_id", shopId.value)
                                        intent.putExtra("someone_promoting_activity_photo_exec_id", execId.value)
                                        intent.putExtra("someone_promoting_activity_photo_read_only", step.can_edit != 1)
                                    }
                                    3 -> {
                                        intent.putExtra("someone_promoting_scan_sales_shop_id", shopId.value)
                                        intent.putExtra("someone_promoting_scan_sales_exec_id", execId.value)
                                        intent.putExtra("someone_promoting_scan_sales_read_only", step.can_edit != 1)
                                    }
                                    4 -> {
                                        intent.putExtra("someone_promoting_gifts_shop_id", shopId.value)
                                        intent.putExtra("someone_promoting_gifts_exec_id", execId.value)
                                        intent.putExtra("someone_promoting_gifts_read_only", step.can_edit != 1)
                                    }
                                    5 -> {
                                        intent.putExtra("someone_promoting_sign_out_shop_id", shopId.value)
                                        intent.putExtra("someone_promoting_sign_out_shop_name", shopName.value)
                                        intent.putExtra("someone_promoting_sign_out_exec_id", execId.value)
                                        intent.putExtra("someone_promoting_sign_out_read_only", step.status == 1)
                                    }
                                }
                                // Launching through the launcher sends the step screen's result to
                                // the callback above. After that, ON_RESUME reloads the list.
                                launcher.launch(intent)
                            }
                        }
                    }
                }
            }
        )
        // Visibility follows the loading flag only, because the dismiss callback does nothing.
        LoadingDialog(
            show = viewModel.collectAsState(SomeonePromotingStepListState::loading).value,
            onDismiss = { },
        )

        // Dismissing the dialog resets showCancelDialog through closeCancelDialog. Confirming
        // calls cancelExecution, and a successful cancel sets cancelSuccess, which triggers the
        // finish effect above.
        cancelDialog(
            show = viewModel.collectAsState(
                SomeonePromotingStepListState::showCancelDialog
            ).value,
            onDismiss = viewModel::closeCancelDialog
        ) {
            viewModel.cancelExecution()
        }
    }

    companion object
}
