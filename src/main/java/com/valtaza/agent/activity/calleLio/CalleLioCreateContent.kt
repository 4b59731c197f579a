/*
 * Builds the team-creation screen as a composable: a header image, a transparent toolbar whose
 * click finishes the activity, a bold title, and a white scrollable card of labelled form rows.
 * Each row reads slices of CalleLioCreateState from the view model through collectState. It passes
 * those State objects, the view model and sometimes the activity to a field class, which is
 * constructed and then immediately invoked. The leader summary row is derived from the chosen
 * leader plus both dates, and a loading dialog follows the state's loading flag.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text

import com.valtaza.agent.R

import app.callelio.ui.CalleLioCreateState
import app.callelio.ui.TeamOptionViewModel
import callelio.buildLeaderText
import callelio.redrawFormRow

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

import appeal.ui.toolBarWithIcon

import modifier.LoadingDialog

import viewstate.collectState

/**
 * Keeps the view model and activity for the field classes built below; calling the instance with
 * the scaffold's padding renders the whole screen.
 */
class CalleLioCreateContent(private val viewModel: TeamOptionViewModel, private val activity: CalleLioCreateActivity) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Only the bottom inset from paddingValues is applied, so the background image and
        // transparent toolbar extend to the top edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = paddingValues.calculateBottomPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            // The image sits directly in the Box, not in the Column, so the toolbar, title and
            // card stack over it; FillWidth scales it to the screen width.
            Image(painter = painterResource(id = R.mipmap.bg_team_create), contentDescription = "", modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The toolbar has no title and shows no icon; its click closes the screen by
                // finishing the activity.
                toolBarWithIcon(title = "", backgroundColor = Color.Transparent, showIcon = false, onClick = { activity.finish() })
                Text(
                    text = stringResource(id = R.string.team_title),
                    modifier = Modifier.fillMaxWidth().padding(start = Dimens.dp24),
                    style = TextStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                )
                // weight(1f, false) lets the card shrink to its content but never exceed the
                // height left below the title, so a long form scrolls inside it. clip comes before
                // verticalScroll so scrolled content is cut to the rounded shape; background and
                // the inner padding come after it, so they belong to the scrolling content and
                // move with it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, false)
                        .padding(Dimens.dp10)
                        .clip(ShapeTheme.shape4)
                        .verticalScroll(rememberScrollState())
                        .background(color = ColorPalette.whiteAlias)
                        .padding(horizontal = Dimens.dp14, vertical = Dimens.dp18),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp18),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each State holds one property of CalleLioCreateState, so a row recomposes
                    // only when the values it reads change.
                    val startDate = viewModel.collectState(CalleLioCreateState::startDate)
                    val endDate = viewModel.collectState(CalleLioCreateState::endDate)
                    val selectedLeaderOption = viewModel.collectState(CalleLioCreateState::leader)
                    // Derived on each recomposition from the current leader and both dates, so a
                    // change to any of the three refreshes the summary row.
                    val leaderText = buildLeaderText(selectedLeaderOption.value, startDate.value, endDate.value)
                    redrawFormRow(image = R.mipmap.ic_form_leader_info, label = stringResource(id = R.string.team_leader_info)) {
                        // An empty summary is handed over as null rather than as an empty string.
                        TitleText(leaderText.ifEmpty { null })()
                    }
                    redrawFormRow(image = R.mipmap.ic_form_date, label = stringResource(id = R.string.team_start_date)) {
                        StartDateField(startDate = startDate, activity = activity, viewModel = viewModel)()
                    }
                    redrawFormRow(image = R.mipmap.ic_form_date, label = stringResource(id = R.string.common_end_date)) {
                        // The end-date field also receives startDate, the same State object the
                        // start row uses.
                        EndDateField(endDate = endDate, activity, viewModel, startDate)()
                    }
                    // Leader options feed only the leader row, while selectedLeaderOption is
                    // shared with the summary above.
                    val leaderOptions = viewModel.collectState(CalleLioCreateState::leaderOptions)
                    redrawFormRow(image = R.mipmap.ic_form_team_leader, label = stringResource(id = R.string.team_leader)) {
                        LeaderField(viewModel, selectedLeaderOption, leaderOptions)()
                    }
                    // The member row needs three slices (the chosen members, the search keyword
                    // and the candidate list), all passed as State to TeamCreateContent.
                    val members = viewModel.collectState(CalleLioCreateState::selectedMembers)
                    val query = viewModel.collectState(CalleLioCreateState::memberKeyword)
                    val memberOptions = viewModel.collectState(CalleLioCreateState::memberOptions)
                    // Top label alignment keeps the label beside the first line when the member
                    // field grows taller than one row.
                    redrawFormRow(image = R.mipmap.ic_form_member, label = stringResource(id = R.string.team_member), labelAlignment = Alignment.Top) {
                        TeamCreateContent(viewModel, members, query, memberOptions)()
                    }
                    val vehicleValue = viewModel.collectState(CalleLioCreateState::vehicleType)
                    redrawFormRow(image = R.mipmap.ic_form_vehicle, label = stringResource(id = R.string.team_vehicle)) {
                        VehicleSelectorContent(viewModel, vehicleValue)()
                    }
                    val remark = viewModel.collectState(CalleLioCreateState::remark)
                    redrawFormRow(image = R.mipmap.ic_form_remark, label = stringResource(id = R.string.team_remark), labelAlignment = Alignment.Top) {
                        RemarkFieldContent(viewModel, remark)()
                    }
                }
            }

            // Declared last in the Box, so the dialog draws above the whole form.
            val isLoading by viewModel.collectState(CalleLioCreateState::loading)
            // isLoading is the unwrapped Boolean, so this call recomposes whenever the loading
            // flag flips.
            LoadingDialog(show = isLoading)
        }
    }
}
