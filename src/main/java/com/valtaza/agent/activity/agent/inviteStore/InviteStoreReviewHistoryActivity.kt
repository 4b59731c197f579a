/*
 * Renders a review-history list of invited stores with a filter selector, a date-range picker, a
 * pull-to-refresh and load-more list, and a loading dialog. The activity's compose entry gets one
 * Mavericks view model and asks it for data once, on the ON_CREATE event. Each part of the UI then
 * reads its own property of InviteStoreReviewHistoryState through collectAsState. Taps on the back
 * button, filter, date field and dialog go back to view-model methods.
 * InviteStoreReviewHistoryItemCompose draws one SpecialStore per row and picks its status badge
 * from check_status.
 */
package com.valtaza.agent.activity.agent.inviteStore

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import appeal.ui.button
import app.checkstore.FilterListCompose
import app.invite.store.InviteStoreReviewHistoryState
import com.valtaza.agent.activity.checkStore.manager.EmptyCompose
import app.invite.store.InviteStoreReviewViewModel
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.LoadingDialog
import modifier.click

/**
 * Silences the lint check that flags a call whose returned value is discarded, for every call made
 * inside this class.
 */
@SuppressLint("CheckResult")
class InviteStoreReviewHistoryActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {

            // Every state read and action on this screen goes through this single view-model
            // instance, so the filter, date range, list and loading flag stay in step.
            val viewModel: InviteStoreReviewViewModel = mavericksViewModel()
            // Only ON_CREATE triggers work, and every other lifecycle event falls into the empty
            // else branch. So resuming or restarting the screen does not query again; new data
            // comes from pull-to-refresh or load-more.
            OnLifecycleEventChange { state ->
                when (state) {
                    Lifecycle.Event.ON_CREATE -> {
                        // The argument 2 is passed through as written, and its meaning is decided
                        // inside the view model.
                        viewModel.queryByRefreshLayout(2)
                    }
                    else -> {
                    }
                }
            }
            // navigationBarsPadding keeps the content clear of the system navigation bar. The
            // Scaffold's own paddingValues are applied to the inner Column, so nothing is drawn
            // under the Scaffold's slots.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                backgroundColor = ColorPalette.pageBackground
            ) { paddingValues ->
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                    ,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The header's click handler calls finish(), so tapping it closes this screen
                    // and acts as the back action.
                    button(
                        stringResource(R.string.invite_store_review_history),
                        onClick = { finish() }
                    )

                    // weight(1f) gives this column all the height left below the header. The
                    // PullRefreshLayout inside relies on that bounded height for its own
                    // weight(1f).
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(Dimens.dp10)
                        ,
                        verticalArrangement=Arrangement.spacedBy(Dimens.dp8),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 状态及筛选器
                        Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(
                            Dimens.dp15), verticalAlignment = Alignment.CenterVertically){
                            // Reading filter inside this Row keeps a change of filter from forcing
                            // the list part to recompose.
                            val filter by viewModel.collectAsState(InviteStoreReviewHistoryState::filter)
                            // The 0.3 and 0.7 weights split the row width left after the 15dp gap.
                            // On a 315dp row, 300dp remains, giving the filter 90dp and the date
                            // field 210dp.
                            FilterListCompose(
                                modifier = Modifier.weight(0.3f),
                                model = filter,
                                onSelect = { target->
                                    viewModel.selectFilter(target)
                                }
                            )

                            // Modifier order matters here: clip comes before click, so the touch
                            // ripple stays inside the circle. Border and background follow, and
                            // padding comes last so it pads only the content inside.
                            Row (
                                modifier = Modifier
                                    .weight(0.7f)
                                    .clip(CircleShape)

                                    .click(
                                        onClick = {
                                            viewModel.showDatePicker(supportFragmentManager)
                                        }
                                    )
                                    .border(Dimens.borderWidth, ColorPalette.borderColor, CircleShape)
                                    .background(ColorPalette.whiteAlias())
                                    .padding(vertical = Dimens.datePaddingVertical, horizontal = Dimens.dp15)
                                ,
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween,
                            ){
                                // An empty rangeText means no range has been chosen yet. In that
                                // case the field shows the select_date_range string in the hint
                                // colour instead of the range, which is shown in the primary
                                // colour.
                                val rangeText by viewModel.collectAsState(InviteStoreReviewHistoryState::rangeText)
                                Text(
                                    if(rangeText.isEmpty()) stringResource(R.string.select_date_range) else rangeText,
                                    style = TextStyle(
                                        color = if (rangeText.isEmpty()) ColorPalette.textHint else ColorPalette.textPrimary,
                                        fontSize = TextSizes.medium,
                                        fontWeight = FontWeight.Normal
                                    ),
                                )
                                // The arrow is decorative, so it is given an empty content
                                // description.
                                Image(painterResource(id = R.drawable.ic_arrow_right_small),"")
                            }
                        }
                        // Both refresh states are built from view-model actions. They are passed
                        // to PullRefreshLayout by position: this one first, for pull-down, and
                        // loadMoreState second, for load-more.
                        val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                        val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                        // When loadMoreEnable is false, PullRefreshLayout is told to disable
                        // loading more at the bottom.
                        val loadMoreEnable by viewModel.collectAsState(InviteStoreReviewHistoryState::loadMoreEnable)
                        // 视图展示
                        PullRefreshLayout(
                            refreshState,
                            loadMoreState,
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            loadMoreEnable = loadMoreEnable
                        ) {
                            // The list is read inside the refresh content, so a new page redraws
                            // the LazyColumn without touching the filter row.
                            val list by viewModel.collectAsState(InviteStoreReviewHistoryState::list)
                            // 列表 部分
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.spacedBy(Dimens.dp10)
                            ){
                                // An empty list renders one empty placeholder item. Combined with
                                // Arrangement.Center above, it sits in the middle of the refresh
                                // area instead of at the top.
                                if(list.isEmpty()){
                                    item{ EmptyCompose(imageWidth = Dimens.dp100, imageHeight = Dimens.dp100, textMarginTop = Dimens.dp10) }
                                }else{
                                    // Each SpecialStore is drawn with the item composable's
                                    // default modifier, which gives the row its rounded white card
                                    // look.
                                    items(list) { store ->
                                        InviteStoreReviewHistoryItemCompose(
                                           model = store
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // loading is collected outside the Scaffold, so the dialog covers the whole screen.
            // Dismissing it calls hideLoading so the view model clears the flag.
            val loading by viewModel.collectAsState(InviteStoreReviewHistoryState::loading)
            // 加载Loading
            LoadingDialog(loading) { viewModel.hideLoading() }

    }

    /**
     * The default modifier carries the full card styling: width, clip, background and padding. A
     * caller passing its own modifier replaces all of it.
     */
    @Composable
    fun InviteStoreReviewHistoryItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape2)
            .background(ColorPalette.whiteAlias())
            .padding(
                start = Dimens.dp10,
                top = Dimens.dp15,
                end = Dimens.dp15,
                bottom = Dimens.dp10
            ),
        model: SpecialStore
    ){
        Column (
            modifier = modifier,
            verticalArrangement=Arrangement.spacedBy(Dimens.dp8)
        ){
            // A null shop_name shows as an empty line rather than failing.
            Text(
                model.shop_name ?: "",
                style = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold
                ),
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp3),
            ) {
                // The fixed Chinese label is followed by p_name, and only the label remains when
                // p_name is null.
                Text(
                    "配送商：${model.p_name ?: ""}",
                    style = TextStyle(
                        color = ColorPalette.textPrimary,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal
                    ),
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // create_time is put into the label exactly as the model holds it, with no
                // formatting.
                Text(
                    "审核时间：${model.create_time}",
                    style = TextStyle(
                        color = ColorPalette.textSecondary,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal
                    ),
                )
                Row (
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
                ) {
                    // check_status is read once and compared in three places, so the icon, text
                    // and colour always come from the same value.
                    val status = model.check_status
                    // The failure icon is shown only for CheckRefuse. Every other status, CheckIng
                    // included, gets the success icon.
                    Image(painterResource(id = if (status ==SpecialStoreStatus.CheckRefuse.type) R.drawable.ice_audit_failure_ic else R.drawable.ice_audit_success_ic),"")
                    // The text follows a three-way choice: CheckRefuse gives the refused label,
                    // CheckIng gives the in-review label, and any other value, even one not
                    // listed, gives the passed label. The colour uses only two cases, so a
                    // CheckIng row is drawn in statusPass.
                    Text(
                        if (status == SpecialStoreStatus.CheckRefuse.type)  "拒绝" else if (status ==SpecialStoreStatus.CheckIng.type) "审核中" else "通过",
                        style = TextStyle(
                            color = if (status == SpecialStoreStatus.CheckRefuse.type)ColorPalette.statusRefuse else ColorPalette.statusPass,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                }
            }
        }
    }
}
