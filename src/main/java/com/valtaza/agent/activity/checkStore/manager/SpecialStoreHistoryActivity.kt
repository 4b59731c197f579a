/*
 * Shows a list of special-store review records, with all of its data held in a Mavericks
 * StoreListViewModel's SpecialStoreHistoryState. When the page is created it asks the view model
 * to query. It then draws a toolbar, a row with a filter selector and a tappable date-range pill,
 * and a list that supports pull-to-refresh and load-more. Each widget reads one state property
 * (filter, dateRange, loadMoreEnable, list, loading) through collectAsState, and user actions go
 * back as view-model calls. SpecialStoreRecordItemCompose draws each record and maps its
 * check_status to an icon, a label and a colour.
 */
package com.valtaza.agent.activity.checkStore.manager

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
import app.checkstore.FilterListCompose
import app.checkstore.SpecialStoreHistoryState
import app.checkstore.StoreListViewModel
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.click
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

/**
 * Activity whose whole UI comes from the OnLauncherCompose override that AbBaseComposeActivity
 * calls.
 */
class SpecialStoreHistoryActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads from this one view model, and every user action
        // below is sent to it.
        val viewModel = mavericksViewModel<StoreListViewModel, SpecialStoreHistoryState>()
        //页面生命周期,创建时加载数据
        OnLifecycleEventChange { event ->
            when (event) {
                // Only ON_CREATE starts a query. Every other event falls into the empty branch, so
                // coming back to the page does not reload the list by itself.
                Lifecycle.Event.ON_CREATE -> {
                    // The argument 2 is passed through unchanged to the view model's query.
                    viewModel.queryByRefreshLayout(2)
                }

                else -> {

                }
            }
        }

        // navigationBarsPadding keeps the page above the system navigation bar, and the Scaffold's
        // paddingValues are applied to the inner Column.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.argb4294111986
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                //顶部title
                toolBarWithActions(
                    title = stringResource(id = R.string.special_store_history_title),
                    onBack = {
                        finish()
                    }
                )

                //内容
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(Dimens.dp10),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
                    horizontalAlignment = Alignment.Start
                ) {
                    //筛选条件
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp15)
                    ) {

                        // Only this subtree reads the filter slice of the state.
                        val filter by viewModel.collectAsState(SpecialStoreHistoryState::filter)
                        // The weights 0.3f here and 0.7f on the date pill split the row's width 3
                        // to 7 after the dp15 gap is taken out.
                        FilterListCompose(
                            modifier = Modifier.weight(0.3f),
                            model = filter,
                            onSelect = { value -> viewModel.selectFilter(value) }
                        )

                        //日期
                        Row(
                            modifier = Modifier
                                .weight(0.7f)
                                .clip(CircleShape)
                                .click { viewModel.showDateDialog(this@SpecialStoreHistoryActivity.supportFragmentManager) }
                                .border(Dimens.dp0_5, ColorPalette.argb4292203989, CircleShape)
                                .background(ColorPalette.whiteAlias)
                                .padding(
                                    horizontal = Dimens.dp15,
                                    vertical = Dimens.dp6
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An empty dateRange means no range has been chosen, so the text falls
                            // back to the common_date string and uses the placeholder style.
                            val timeDes by viewModel.collectAsState(SpecialStoreHistoryState::dateRange)
                            Text(
                                text = timeDes.ifEmpty { stringResource(id = R.string.common_date) },
                                style = if (timeDes.isEmpty()) {
                                    // The two styles have the same size and weight and differ only
                                    // in colour, so a placeholder and a chosen range look alike
                                    // apart from colour.
                                    TextStyle(
                                        color = ColorPalette.argb4294014721,
                                        fontSize = TextSizes.sp11,
                                        fontWeight = FontWeight.Normal
                                    )
                                } else {
                                    TextStyle(
                                        color = ColorPalette.argb4278190104,
                                        fontSize = TextSizes.sp11,
                                        fontWeight = FontWeight.Normal
                                    )
                                }
                            )
                            // Calendar icon at the right end of the pill. SpaceBetween pushes it
                            // away from the text.
                            Image(painterResource(id = R.mipmap.ic_date_v), "")
                        }
                    }

                    //列表
                    val refreshFailureStopAction = viewModel.createFailureStopAction()
                    // The pull-down refresh state is remembered with the view model's failure stop
                    // action and is passed below as refreshState.
                    val refresh = rememberRefreshState(refreshFailureStopAction)
                    val refreshSuccessStopAction = viewModel.createSuccessStopAction()
                    // The load-more state is remembered with the success stop action and is passed
                    // below as loadMoreState.
                    val loading = rememberRefreshState(refreshSuccessStopAction)
                    // While loadMoreEnable is false, PullRefreshLayout is told that load-more is
                    // off.
                    val loadMoreEnable by viewModel.collectAsState(SpecialStoreHistoryState::loadMoreEnable)
                    PullRefreshLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        refreshState = refresh,
                        loadMoreState = loading,
                        loadMoreEnable = loadMoreEnable
                    ) {
                        // The list is read inside the refresh content, so when the list changes
                        // only this part of the page recomposes.
                        val list by viewModel.collectAsState(SpecialStoreHistoryState::list)
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = if (list.isEmpty()) {
                                Arrangement.Center
                            } else {
                                Arrangement.spacedBy(Dimens.dp10)
                            }

                        ) {
                            // An empty list shows one EmptyCompose item instead of any rows.
                            if (list.isEmpty()) {
                                item {
                                    EmptyCompose(
                                        imageWidth = Dimens.dp120,
                                        imageHeight = Dimens.dp120,
                                        textMarginTop = Dimens.dp10
                                    )
                                }
                            } else {
                                // No key is given, so rows are identified by their position in the
                                // list.
                                items(list) { store ->
                                    SpecialStoreRecordItemCompose(model = store)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The dialog is composed after the Scaffold, so it is drawn over the whole page.
        // Dismissing it clears the view model's loading flag through onResume.
        val loading by viewModel.collectAsState(SpecialStoreHistoryState::loading)
        LoadingDialog(loading) {
            viewModel.onResume()
        }
    }


    /**
     * Draws one record card. The default modifier holds the whole card look (clip, white
     * background, padding), so a caller that passes its own modifier replaces that look instead of
     * adding to it.
     */
    @Composable
    fun SpecialStoreRecordItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape2)
            .background(ColorPalette.whiteAlias)
            .padding(
                start = Dimens.dp10,
                end = Dimens.dp15,
                top = Dimens.dp15,
                bottom = Dimens.dp10
            ),
        model: SpecialStore
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
            horizontalAlignment = Alignment.Start
        ) {
            // A null shop_name gives an empty bold title, so the card's layout stays the same.
            Text(
                text = model.shop_name ?: "",
                style = TextStyle(
                    color = ColorPalette.argb4278190104,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold
                )
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
            ) {
                Image(painter = painterResource(id = R.mipmap.ico_location), contentDescription = "")
                // A null y_name gives an empty text next to the location icon.
                Text(
                    text = model.y_name ?: "",
                    style = TextStyle(
                        color = ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // create_time goes into the label as it is, with no fallback; a Kotlin string
                // template prints a null as the word null.
                Text(
                    text = "审核时间:${model.create_time}",
                    style = TextStyle(
                        color = ColorPalette.argb4288914088,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal
                    )
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
                ) {
                    // Only CheckRefuse gets the fail icon. CheckIng and any other status value get
                    // the success icon.
                    if (model.check_status == SpecialStoreStatus.CheckRefuse.type) {
                        Image(painter = painterResource(id = R.mipmap.ico_fail), contentDescription = "")
                    } else {
                        Image(painter = painterResource(id = R.mipmap.ico_success), contentDescription = "")
                    }
                    // Status label mapping: CheckRefuse gives the refuse label, CheckIng gives the
                    // in-review label, and any other value, unknown ones too, gives the pass
                    // label. For example, a record with check_status equal to CheckIng.type shows
                    // the success icon, the in-review label and the non-refuse colour.
                    val status = when (model.check_status) {
                        SpecialStoreStatus.CheckRefuse.type -> {
                            "拒绝"
                        }

                        SpecialStoreStatus.CheckIng.type -> {
                            "审核中"
                        }

                        else -> {
                            "通过"
                        }
                    }

                    Text(
                        text = status,
                        style = if (model.check_status == SpecialStoreStatus.CheckRefuse.type) {
                            TextStyle(
                                color = ColorPalette.argb4293066779,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            )
                        } else {
                            TextStyle(
                                color = ColorPalette.argb4280334169,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            )
                        }
                    )
                }
            }
        }
    }
}
