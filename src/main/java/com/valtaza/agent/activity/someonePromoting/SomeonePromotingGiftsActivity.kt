package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import app.promoting.ui.PromotingGiftsViewModel
import app.promoting.ui.SomeonePromotingGiftsState
import app.promoting.ui.giftTable
import app.promoting.ui.submitButton
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions

/**
 * Step 4 of a promotion: the gifts handed out. Opened from the step list and from the record
 * details with the extras someone_promoting_gifts_{shop_id, exec_id, read_only}.
 */
class SomeonePromotingGiftsActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        val viewModel: PromotingGiftsViewModel = mavericksViewModel()
        // Extras are read once, on ON_CREATE, like the other step screens.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) viewModel.onRestoreState(intent.extras)
        }

        val submitSuccess by viewModel.collectAsState(SomeonePromotingGiftsState::submitSuccess)
        LaunchedEffect(submitSuccess) {
            if (submitSuccess) finish()
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val canSubmit by viewModel.collectAsState(SomeonePromotingGiftsState::canSubmit)
                if (canSubmit) submitButton(viewModel::saveGifts)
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
                toolBarWithActions(
                    stringResource(R.string.txt_someone_promoting_activity_gifts_title),
                    onBack = ::finish
                )
                val gifts by viewModel.collectAsState(SomeonePromotingGiftsState::gifts)
                val readOnly by viewModel.collectAsState(SomeonePromotingGiftsState::readOnly)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = Dimens.dp10),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                ) {
                    item {
                        // afterNum is the lower bound and beforeNum the upper one (see the view model).
                        giftTable(
                            rows = gifts,
                            readOnly = readOnly,
                            onNameChange = viewModel::updateName,
                            onBeforeChange = viewModel::updateMax,
                            onAfterChange = viewModel::updateMin,
                            onDelete = viewModel::removeGiftAt
                        )
                    }
                }
            }
        }

        // A filled row asks before it is deleted.
        val deleteIndex by viewModel.collectAsState(SomeonePromotingGiftsState::deleteIndex)
        if (deleteIndex != null) {
            AlertDialog(
                onDismissRequest = viewModel::cancelDeletion,
                text = { Text(stringResource(R.string.someone_promoting_gift_delete_confirm)) },
                confirmButton = {
                    TextButton(onClick = viewModel::removeGift) { Text(stringResource(R.string.myPeople_confirm)) }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::cancelDeletion) { Text(stringResource(R.string.cancel)) }
                }
            )
        }

        val loading by viewModel.collectAsState(SomeonePromotingGiftsState::loading)
        LoadingDialog(loading, onDismiss = {})
    }

    companion object
}
