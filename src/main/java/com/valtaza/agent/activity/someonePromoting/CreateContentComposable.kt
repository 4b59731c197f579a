package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.evvonor.mandatoryText
import app.promoting.ui.SomeonePromotingCreateState
import app.promoting.ui.SomeonePromotingViewModel
import app.theme.Dimens
import com.airbnb.mvrx.compose.collectAsState
import com.valtaza.agent.R

/**
 * The create form: start and end time, promoter, companions and remark, each under its label,
 * in one scrolling column. Time and promoter are required; companions and remark are optional.
 */
@Composable
internal fun CreateContentComposable(
    viewModel: SomeonePromotingViewModel,
    activity: SomeonePromotingCreateActivity,
) {
    val startDate = viewModel.collectAsState(SomeonePromotingCreateState::startDate)
    val endDate = viewModel.collectAsState(SomeonePromotingCreateState::endDate)
    val promoter = viewModel.collectAsState(SomeonePromotingCreateState::promoter)
    val promoterOptions = viewModel.collectAsState(SomeonePromotingCreateState::promoterOptions)
    val companions = viewModel.collectAsState(SomeonePromotingCreateState::selectedCompanions)
    val keyword = viewModel.collectAsState(SomeonePromotingCreateState::companionKeyword)
    val companionOptions = viewModel.collectAsState(SomeonePromotingCreateState::companionOptions)
    val remark = viewModel.collectAsState(SomeonePromotingCreateState::remark)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.dp15, vertical = Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
        horizontalAlignment = Alignment.Start,
    ) {
        mandatoryText(text = stringResource(R.string.start_time))
        StartDateField(startDate, activity, viewModel)()
        mandatoryText(text = stringResource(R.string.end_time))
        EndDateField(endDate, activity, viewModel, startDate)()
        mandatoryText(text = stringResource(R.string.someone_promoting_promoter_label))
        PromoterSelectorContent(viewModel, promoter, promoterOptions)()
        mandatoryText(text = stringResource(R.string.someone_promoting_companion_label), mandatory = false)
        CompanionSectionContent(viewModel, companions, keyword, companionOptions)()
        mandatoryText(text = stringResource(R.string.remark), mandatory = false)
        RemarkContent(viewModel, remark)()
    }
}
