/*
 * Drives a sales-entry screen from the fields of SomeonePromotingScanSalesState held by a
 * ScanSaleViewModel. On the ON_CREATE lifecycle event the view model receives the launching
 * intent's extras. The UI then reads separate state fields through collectAsState. A header, the
 * sales table and an other-info block sit in a pull-to-refresh list, and their edits go back
 * through updateSaleQty and updateOtherInfo. The submit button calls save. The activity finishes
 * once submitSuccess turns true, and a loading dialog is drawn over the page while loading is set.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import refresh.rememberRefreshState
import refresh.PullRefreshLayout
import app.promoting.ui.ScanSaleViewModel
import app.promoting.ui.SomeonePromotingScanSalesState
import app.promoting.ui.SomeonePromotingOtherInfo
import app.promoting.ui.SomeonePromotingScanSalesHeader
import app.promoting.ui.SomeonePromotingScanSalesSubmitButton
import app.promoting.ui.SomeonePromotingScanSalesTable
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions

/**
 * The whole UI is supplied by overriding OnLauncherCompose from the base compose activity.
 */
class SomeonePromotingScanSalesActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads this one view model instance, so the table, the
        // button and the dialog all see the same state.
        val viewModel: ScanSaleViewModel = mavericksViewModel()
        // The extras are handed over only for ON_CREATE, so later events such as ON_RESUME do not
        // pass them to the view model again.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) viewModel.onRestoreState(intent.extras)
        }

        // Selecting a single property means this value only changes when submitSuccess itself
        // changes, not on every state update.
        val submitSuccess by viewModel.collectAsState(SomeonePromotingScanSalesState::submitSuccess)

        // Close the page once the submission went through
        LaunchedEffect(submitSuccess) {
            // The effect is keyed on submitSuccess, so it runs again each time the flag changes; a
            // false value does nothing.
            if (submitSuccess) finish()
        }

        // While canSubmit is null the bottom bar is empty. Otherwise the button is shown
        // with that value as its enabled flag.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val submitButtonEnabled by viewModel.collectAsState(SomeonePromotingScanSalesState::canSubmit)
                submitButtonEnabled?.let { SomeonePromotingScanSalesSubmitButton(it, viewModel::save) }
            },
            backgroundColor = ColorPalette.pageBackground
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = innerPadding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Back closes the page directly and does not call save, so unsaved edits are not
                // submitted.
                toolBarWithActions(
                    stringResource(R.string.txt_someone_promoting_activity_scan_sales_title),
                    onBack = ::finish
                )

                // Load-more is disabled (its state does nothing); pulling down reloads silently
                // through createFailureStopAction.
                PullRefreshLayout(
                    rememberRefreshState(viewModel.createFailureStopAction()),
                    rememberRefreshState { },
                    Modifier.fillMaxSize(),
                    loadMoreEnable = true
                ) {
                    // Each field is collected on its own, and these four values feed the three
                    // list items below.
                    val salesList by viewModel.collectAsState(SomeonePromotingScanSalesState::salesList)
                    val otherInfo by viewModel.collectAsState(SomeonePromotingScanSalesState::otherInfo)
                    val scanReady by viewModel.collectAsState(SomeonePromotingScanSalesState::scanReady)
                    val readOnly by viewModel.collectAsState(SomeonePromotingScanSalesState::readOnly)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = Dimens.dp10),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    ) {
                        item{
                            SomeonePromotingScanSalesHeader()
                        }
                        item{
                            // The table receives readOnly as it is, together with updateSaleQty
                            // for quantity edits.
                            SomeonePromotingScanSalesTable(salesList,scanReady,readOnly,viewModel::updateSaleQty)
                        }
                        item{
                            // This block takes the opposite flag, editable, so it is passed
                            // readOnly.not().
                            SomeonePromotingOtherInfo(otherInfo,readOnly.not(),viewModel::updateOtherInfo)
                        }
                    }
                }
            }
        }

        // This is collected and drawn after the Scaffold, so the dialog appears over the page. Its
        // onDismiss is empty, so a dismiss request does not change loading.
        val loading by viewModel.collectAsState(SomeonePromotingScanSalesState::loading)
        LoadingDialog(loading, onDismiss = {})

    }

    companion object
}
