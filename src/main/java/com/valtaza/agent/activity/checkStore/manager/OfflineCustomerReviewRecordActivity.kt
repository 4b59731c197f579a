/*
 * Shows a screen of offline customer review records with a dropdown filter, a date-range chip and
 * a refreshable list. All screen data lives in a Mavericks view model, ReviewListPresenter, whose
 * state is OfflineCustomerReviewRecordState. The composables read the fields filterModel,
 * timeRange, loadMoreEnable and list separately through collectAsState. User actions go back to
 * the presenter through selectFilter, setTimeRange and the refresh-layout stop actions. The first
 * query is started on the ON_CREATE lifecycle event, and each record is drawn by
 * OfflineCustomerReviewRecordItemCompose.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import app.checkstore.OfflineReviewComposables
import app.checkstore.ReviewListPresenter
import app.checkstore.OfflineCustomerReviewRecordState
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.api.data.OfflineCustomerReviewRecord
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.SelectDataDialog
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import app.ui.dropdown.DropDownFilter
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon
import app.util.CommonUtils.defaultEndDate
import app.util.CommonUtils.defaultStartDate
import app.util.toSafeInt

/**
 * 线下记录
 */
class OfflineCustomerReviewRecordActivity : AbBaseComposeActivity() {
    /**
     * Builds the whole screen. mavericksViewModel ties the presenter to the enclosing owner, so
     * recompositions get the same instance rather than a new one each time.
     */
    @Composable
    override fun OnLauncherCompose() {
        val presenter = mavericksViewModel<ReviewListPresenter, OfflineCustomerReviewRecordState>()

        // The query is started only when ON_CREATE arrives, so later resumes of the screen do not
        // start a query from here.
        OnLifecycleEventChange { lifecycleState ->
            if (lifecycleState == Lifecycle.Event.ON_CREATE) {
                presenter.queryByRefreshLayout()
            }
        }

        // Only the bottom value of the Scaffold padding is used below. The top inset is not
        // applied to the column.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            containerColor = colorResource(R.color.color_f2f2f2)

        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding()),
            ) {
                // The toolbar's back action closes the activity with finish(); no result is set
                // before closing.
                toolBarWithIcon(
                    stringResource(R.string.app_OfflineCustomerReviewRecord),
                ) {
                    finish()
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(Dimens.pagePadding),
                    verticalArrangement = Arrangement.spacedBy(Dimens.pagePadding),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The IntrinsicSize.Min height lets the date chip's fillMaxHeight match the
                    // dropdown's height. The 0.4f and 0.6f weights split the row width between the
                    // two controls.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.itemPadding),
                    ) {
                        // Only the filterModel field is collected here, so a change to another
                        // state field does not recompose this filter through this read.
                        val filterModel by presenter.collectAsState(OfflineCustomerReviewRecordState::filterModel)
                        // The selection callback ignores its first argument and forwards only the
                        // chosen item to selectFilter. The label slot shows the item's name, or
                        // the model's hint when no usable name exists.
                        DropDownFilter(
                            Modifier
                                .clip(CircleShape)
                                .weight(0.4f)
                                .background(ColorPalette.cardBackground)
                                .border(Dimens.borderWidth, ColorPalette.borderColor, CircleShape),
                            filterModel,
                            OfflineReviewComposables.loadingIconLambda,
                            { _, item ->
                                presenter.selectFilter(item)
                            },
                            { item ->
                                Box(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    // For example, with a null item or one whose name is null or
                                    // empty, name becomes "" and the hint text is displayed
                                    // instead.
                                    val name = item?.name ?: ""
                                    Text(
                                        text = if (name.isEmpty()) filterModel.hint else name,
                                        style = TextStyle(
                                            color = ColorPalette.textNormal,
                                            fontSize = TextSizes.label,
                                            fontWeight = FontWeight.Medium
                                        ),
                                    )
                                }
                            },
                            OfflineReviewComposables.itemLambda,
                        )
                        // The list is created once per composition and kept across recompositions.
                        // calendars holds that same instance, and the dialog callback edits it in
                        // place with clear and addAll. Because no new value is ever assigned,
                        // those edits do not trigger recomposition by themselves. The list only
                        // carries the previous picks into the next dialog.
                        val calendarList = remember { arrayListOf<Calendar>() }
                        val calendars by remember(calendarList) {
                            mutableStateOf(calendarList)
                        }
                        Row(
                            modifier = Modifier
                                .clip(CircleShape)
                                .weight(0.6f)
                                .fillMaxHeight()
                                .background(ColorPalette.cardBackground)
                                .click {
                                    // A new dialog is built on every tap. Its arguments set the
                                    // reset label as the cancel text, pass the earlier picks, and
                                    // choose range selection with select mode 1.
                                    val dialog = SelectDataDialog()
                                    dialog.arguments = Bundle().apply {
                                        putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.label_reset))
                                        // Passes the same list instance held in state. Days picked
                                        // last time are therefore handed back to the dialog when
                                        // it opens again.
                                        putSerializable("calendar_list", calendars)
                                        putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                                        putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                                    }
                                    // The stored days are replaced with the dialog's current
                                    // selection, so the next opening starts from what was just
                                    // chosen. An empty selection leaves the stored list empty.
                                    dialog.setListCallback { start, end, selected ->
                                        calendars.clear()
                                        calendars.addAll(selected)
                                        var startTime = start
                                        var endTime = end
                                        // Nothing picked: fall back to the default range
                                        if (selected.isEmpty()) {
                                            startTime = defaultStartDate()
                                            endTime = defaultEndDate()
                                        }
                                        // The presenter receives either the dialog's start and end
                                        // bounds or, when nothing was selected, the default range.
                                        presenter.setTimeRange(startTime, endTime)
                                    }
                                    // The dialog is shown on the activity's fragment manager,
                                    // tagged with the activity's simple class name.
                                    dialog.show(
                                        supportFragmentManager,
                                        this@OfflineCustomerReviewRecordActivity::class.simpleName
                                    )
                                }
                                .border(Dimens.borderWidth, ColorPalette.borderColor, CircleShape)
                                .padding(horizontal = Dimens.itemPadding, vertical = Dimens.fieldVerticalPadding),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The timeRange string comes from presenter state. When it is empty,
                            // the fixed placeholder literal is shown instead.
                            val timeRangeStr by presenter.collectAsState(OfflineCustomerReviewRecordState::timeRange)
                            Text(
                                modifier = Modifier,
                                text = if (timeRangeStr.isEmpty()) "请选择时间" else timeRangeStr,
                                style = TextStyle(
                                    color = ColorPalette.textNormal,
                                    fontSize = TextSizes.label,
                                    fontWeight = FontWeight.Medium
                                ),
                            )
                            // The down caret is turned a quarter turn counterclockwise, so it
                            // points to the right.
                            Image(
                                modifier = Modifier
                                    .rotate(-90f),
                                painter = painterResource(R.mipmap.ic_caret_down1),
                                contentDescription = "",
                            )
                        }
                    }
                    // The refresh state is built from createFailureStopAction, and the load-more
                    // state below from createSuccessStopAction. Swapping them changes which action
                    // each gesture hands to the layout.
                    val refreshState =
                        rememberRefreshState(presenter.createFailureStopAction())
                    val loadMoreState =
                        rememberRefreshState(presenter.createSuccessStopAction())
                    // This flag from state is passed to PullRefreshLayout as loadMoreEnable and
                    // decides whether the load-more gesture is offered.
                    val loadMoreEnable by presenter.collectAsState(OfflineCustomerReviewRecordState::loadMoreEnable)

                    // weight(1f) lets the list take all the height left below the filter row
                    // inside the padded column.
                    PullRefreshLayout(
                        refreshState = refreshState,
                        loadMoreState = loadMoreState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loadMoreEnable = loadMoreEnable
                    ) {
                        // The arrangement and the content below both depend on whether this list
                        // is empty, so they switch together.
                        val recordList by presenter.collectAsState(OfflineCustomerReviewRecordState::list)
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = when (recordList.isEmpty()) {
                                // When the list is empty, the single header item is centered
                                // vertically in the available space.
                                true -> Arrangement.Center
                                // When the list has records, they are stacked with page-padding
                                // gaps between them.
                                false -> Arrangement.spacedBy(Dimens.pagePadding)
                            },
                        ) {
                            // An empty list shows only headerLambda, with no record rows.
                            if (recordList.isEmpty()) {
                                item(content = OfflineReviewComposables.headerLambda)
                            } else {
                                // No key is given, so rows are identified by position. Each row is
                                // clipped to the card shape before its background is drawn, so the
                                // background follows the rounded corners.
                                items(recordList) { content ->
                                    OfflineCustomerReviewRecordItemCompose(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(ShapeTheme.card)
                                            .background(ColorPalette.cardBackground)
                                            .padding(Dimens.itemPadding),
                                        model = content,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one record as a card: shop name, a location line showing y_name, the review time and a
     * status badge. Any null text field is shown as an empty string, so a missing value leaves
     * blank text but still takes space.
     */
    @Composable
    fun OfflineCustomerReviewRecordItemCompose(
        modifier: Modifier = Modifier,
        model: OfflineCustomerReviewRecord,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier,
                text = model.shop_name ?: "",
                style = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                ),
            )
            // Spacing between the shop name and the location line.
            HeightSpacer(Dimens.titleSpacing)
            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing),
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_location),
                    contentDescription = "",
                )
                // y_name is shown as it stands next to the location icon.
                Text(
                    modifier = Modifier,
                    text = model.y_name ?: "",
                    style = TextStyle(
                        color = ColorPalette.textPrimary,
                        fontSize = TextSizes.body,
                        fontWeight = FontWeight.Normal
                    ),
                )
            }
            // Spacing between the location line and the time and status row.
            HeightSpacer(Dimens.infoSpacing)
            // SpaceBetween pushes the review time to the left edge and the status badge to the
            // right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The label prefix is always printed. A null create_time leaves only the label
                // with nothing after it.
                Text(
                    modifier = Modifier,
                    text = "审核时间: ${model.create_time ?: ""}",
                    style = TextStyle(
                        color = ColorPalette.textSecondary,
                        fontSize = TextSizes.caption,
                        fontWeight = FontWeight.Normal
                    ),
                )

                Row(
                    modifier = Modifier.wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing)
                ) {
                    // check_status is converted with toSafeInt and compared with the type values
                    // of CheckRefuse and CheckPass. Any other value, including one that does not
                    // convert to either, falls to the empty else branch, and no badge is drawn.
                    when (model.check_status.toSafeInt()) {
                        // Refused records show the fail icon with the reject text in the reject
                        // status color.
                        SpecialStoreStatus.CheckRefuse.type -> {
                            Image(
                                modifier = Modifier,
                                painter = painterResource(R.mipmap.ic_fail),
                                contentDescription = ""
                            )
                            Text(
                                modifier = Modifier,
                                text = stringResource(R.string.needReview_result_reject),
                                style = TextStyle(
                                    color = ColorPalette.statusReject,
                                    fontSize = TextSizes.body,
                                    fontWeight = FontWeight.Normal
                                ),
                            )
                        }

                        // Passed records show the success icon with the pass text in the pass
                        // status color.
                        SpecialStoreStatus.CheckPass.type -> {
                            Image(
                                modifier = Modifier,
                                painter = painterResource(R.mipmap.ic_success),
                                contentDescription = ""
                            )
                            Text(
                                modifier = Modifier,
                                text = stringResource(R.string.needReview_result_pass),
                                style = TextStyle(
                                    color = ColorPalette.statusPass,
                                    fontSize = TextSizes.body,
                                    fontWeight = FontWeight.Normal
                                ),
                            )
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }
}
