/*
 * Builds the Compose screen for an inspection report. A top row holds an optional filter dropdown
 * and a date box, and the area below holds a title and then either an empty-state message or the
 * report table. The table header splits into a fixed first column and a horizontally scrollable
 * strip for the remaining columns. One remembered ScrollState drives that strip, and a
 * snapshotFlow watches it to decide whether an edge gradient is drawn. The same state object is
 * handed to ReportItemsBuilder, which fills the LazyColumn of rows. The constructor supplies the
 * callbacks that report filter picks, date box clicks and cell clicks to the caller.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem
import modifier.LoadingText
import modifier.HeightSpacer
import modifier.paddingStart
import modifier.paddingVertical
import modifier.click
import overseer.ReportComposables
import overseer.InspectionItem
import overseer.InspectionReport
import app.text.watcher.PopDropDownCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

/**
 * 巡检报表内容区域：筛选栏、日期选择栏、标题，以及首列固定、其余列可横向滚动的报表表格。
 *
 * 当 [InspectionReport.rows] 为空时，展示空数据提示；否则渲染表头与表格行，并监听表头的横向
 * 滚动位置，未滚动到最右端时在表头尾部显示渐变阴影。
 *
 * @param report         当前巡检报表数据
 * @param onFilterSelect 筛选项点击回调，携带位置索引与筛选项数据
 * @param pageIndex      当前页签位置
 * @param onPageSelect   日期选择栏点击回调
 * @param onCellClick    表格单元格点击回调
 */
class ReportContentComposable(
    val report: InspectionReport,
    val onFilterSelect: (Int, FilterItem) -> Unit,
    val pageIndex: Int,
    val onPageSelect: (Int) -> Unit,
    val onCellClick: (InspectionItem, Int?) -> Unit
) {

    /**
     * As an operator, this lets a caller render the screen by calling the instance itself, as in
     * ReportContentComposable(...)(), from inside another composable. Each recomposition reads the
     * report fields again, so changing the screen means building a new instance with new data.
     */
    @Composable
    operator fun invoke() {
        // The root column fills the whole available space, so the weighted children below can
        // split the height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //筛选组件（占40%）、时间选择框（占60%）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.dp10),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp12),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The box keeps its 40% weight even when it is empty, so the date box stays at 60%
                // of the row whether or not a filter exists.
                Box(modifier = Modifier.weight(0.4f)) {
                    // With no filter model the box is left empty and no dropdown is composed.
                    if (report.filter != null) {
                        // Keyed on onFilterSelect, the wrapper lambda stays the same instance
                        // across recompositions and is rebuilt only when a different callback
                        // arrives. PopDropDownCompose therefore gets a stable onSelect.
                        val onItemSelect = remember(onFilterSelect) {
                            { index: Int, item: FilterItem -> onFilterSelect(index, item) }
                        }
                        // The dropdown draws its closed state with
                        // ReportComposables.filterItemContent and shows each option by name. A
                        // null name shows as empty text, so an item without a name still takes a
                        // row.
                        PopDropDownCompose(
                            modifier = Modifier.fillMaxWidth(),
                            model = report.filter,
                            onSelect = onItemSelect,
                            onContent = ReportComposables.filterItemContent,
                            itemContent = { _, item, _ ->
                                Text(text = item.name ?: "")
                            }
                        )
                    }
                }

                // The clip comes before singleClick and border, so the touch feedback and the
                // outline both follow the rounded date shape. The click passes report.type,
                // not pageIndex.
                Row(
                    modifier = Modifier
                        .weight(0.6f)
                        .clip(ShapeTheme.dateBoxShape)
                        .click(block = { onPageSelect(report.type) })
                        .border(Dimens.borderWidth, ColorPalette.borderColor, ShapeTheme.dateBoxShape)
                        .background(ColorPalette.dateBackground)
                        .padding(horizontal = Dimens.dp12, vertical = Dimens.dateVerticalPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // dateRange is read directly and calls isEmpty without a null check, so the
                    // code treats it as a non-null string.
                    val dateText = report.dateRange
                    // An empty range shows the label_select_time prompt instead, so the box never
                    // renders blank. For example, "" displays the prompt text, while any non-empty
                    // range is shown as it is.
                    Text(
                        text = if (dateText.isEmpty()) stringResource(R.string.label_select_time) else dateText,
                        style = TextStyle(
                            color = ColorPalette.dateTextColor,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // The shared filter arrow drawable is rotated by 90 degrees for this box.
                    Image(
                        painter = painterResource(R.mipmap.icon_filter_arrow),
                        contentDescription = "",
                        modifier = Modifier.rotate(90f)
                    )
                }
            }

            // weight(1f) gives this column all the height left after the top filter row, which is
            // what lets the list or the empty state below take the remaining space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = Dimens.contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //图标与标题
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp10),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title icon sits before the title, spaced by Dimens.iconSpacing through
                    // the row's arrangement.
                    Image(
                        painter = painterResource(R.mipmap.icon_terminal_title),
                        contentDescription = ""
                    )
                    // A null title shows as empty text, so the icon still appears alone.
                    Text(
                        text = report.title ?: "",
                        style = TextStyle(
                            color = ColorPalette.descColor,
                            fontSize = TextSizes.titleTextSize,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                //region 报表
                val headWeightHScrollState = rememberScrollState()
                // 表头文字颜色
                val reportHeadTextStyle = TextStyle(
                    color = ColorPalette.descColor,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal
                )
                // 单元格文字颜色
                val reportCellTextStyle = TextStyle(
                    color = ColorPalette.f686B6B,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal
                )
                // 时间文字颜色
                val reportTimeTextStyle = TextStyle(
                    color = ColorPalette.f686B6B,
                    fontSize = TextSizes.mediumTextSize,
                    fontWeight = FontWeight.Normal
                )
                // 页签标题文字颜色
                val tabButtonTextStyle = TextStyle(
                    color = ColorPalette.ff323232,
                    fontSize = TextSizes.defaultTextSize,
                    fontWeight = FontWeight.Medium
                )

                // The branch tests report.list, not report.header. A report with header entries
                // but no list entries still shows the empty-state message, and the header is not
                // drawn.
                when (report.list.isEmpty()) {
                    // Here the column takes the remaining height through weight(1f), and
                    // verticalScroll lets its contents scroll when that height is small.
                    true -> {
                        //表格数据为空时的提示
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // This spacer pushes the message down from the title row by
                            // Dimens.dp60.
                            HeightSpacer(Dimens.dp60)
                            // The message comes from the loading_text resource, so the empty
                            // branch looks like a loading hint.
                            LoadingText(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(R.string.loading_text)
                            )
                        }
                    }

                    // The header row and the LazyColumn sit in one column, so the header stays
                    // above the rows while only the LazyColumn scrolls vertically. The header's
                    // rounded top corners and the list's rounded bottom corners together make one
                    // rounded card.
                    false -> {
                        //报表，包含：表头、表格行
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            //表头
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = Dimens.contentPadding,
                                            topEnd = Dimens.contentPadding
                                        )
                                    )
                                    .background(ColorPalette.previousColor),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // 固定首列
                                val firstColumn: InspectionItem? = report.header.firstOrNull()
                                // When header is empty, or the first item has no alignment, the
                                // first cell falls back to CenterStart.
                                val firstColumnAlignment = report.header.firstOrNull()?.alignment ?: Alignment.CenterStart
                                // The fixed cell takes the first header item's widthDp, or
                                // Dimens.dp70 when header is empty. Because the header row uses
                                // height(IntrinsicSize.Min), fillMaxHeight stretches this cell to
                                // the tallest header cell.
                                Box(
                                    modifier = Modifier
                                        .width(firstColumn?.widthDp ?: Dimens.dp70)
                                        .fillMaxHeight()
                                        .paddingStart(Dimens.dp15)
                                        .paddingVertical(Dimens.dp12),
                                    contentAlignment = firstColumnAlignment
                                ) {
                                    // Bottom alignment lines up the label and its smaller unit
                                    // text along their lower edges.
                                    Row(verticalAlignment = Alignment.Bottom) {
                                        // The label of the first header item, or empty text when
                                        // header is empty.
                                        Text(
                                            text = report.header.firstOrNull()?.text ?: "",
                                            modifier = Modifier.wrapContentSize(),
                                            style = reportHeadTextStyle
                                        )
                                        // The unit is drawn with TextSizes.unitTextSize instead of
                                        // the header size; a null unit adds an empty Text.
                                        Text(
                                            text = report.header.firstOrNull()?.unit ?: "",
                                            modifier = Modifier.wrapContentSize(),
                                            style = reportHeadTextStyle.copy(fontSize = TextSizes.unitTextSize)
                                        )
                                    }
                                }

                                //region -> 非第一列的表头，支持横向滚动
                                val isAtEndState = remember { mutableStateOf(false) }
                                // This box takes the width left after the fixed first column. It
                                // stacks the scrolling header strip and the edge gradient, so the
                                // gradient sits on top of the strip.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxHeight(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The strip uses headWeightHScrollState, the same instance
                                    // later passed to ReportItemsBuilder. Header items from index
                                    // 1 onward are placed here, each at its own width, so together
                                    // they can be wider than the box and scroll.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .horizontalScroll(headWeightHScrollState),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        //从第1列开始渲染表头
                                        for (headParams in report.header.subList(1, report.header.size)) {
                                            // Each header cell sets its own width from widthDp and
                                            // its content position from alignment.
                                            Box(
                                                modifier = Modifier.width(headParams.widthDp),
                                                contentAlignment = headParams.alignment
                                            ) {
                                                // As in the first column, the label and unit share a
                                                // bottom edge.
                                                Row(verticalAlignment = Alignment.Bottom) {
                                                    // A null text shows as empty, but the cell keeps its
                                                    // width.
                                                    Text(
                                                        text = headParams.text ?: "",
                                                        modifier = Modifier.wrapContentSize(),
                                                        style = reportHeadTextStyle
                                                    )
                                                    // The unit uses the smaller unit size, and a null
                                                    // unit becomes empty text.
                                                    Text(
                                                        text = headParams.unit ?: "",
                                                        modifier = Modifier.wrapContentSize(),
                                                        style = reportHeadTextStyle.copy(fontSize = TextSizes.unitTextSize)
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    //region 表头的尾部渐变阴影，滚动到最右端时隐藏
                                    if (!isAtEndState.value) {
                                        // Declared after the scrolling row, this strip is drawn
                                        // over the row's right edge. It is Dimens.dp19 wide, fills
                                        // the header height, and runs a horizontal gradient
                                        // between the two listed colors. It is composed only while
                                        // isAtEndState is false, which is also its initial value,
                                        // so it shows until the first check arrives.
                                        Box(
                                            modifier = Modifier
                                                .align(Alignment.CenterEnd)
                                                .width(Dimens.dp19)
                                                .fillMaxHeight()
                                                .background(
                                                    brush = Brush.horizontalGradient(
                                                        colors = listOf(
                                                            Color(0x001777FE),
                                                            Color(0x911777FE)
                                                        )
                                                    )
                                                )
                                        )
                                    }
                                    //endregion
                                }
                                //endregion

                                //监听横向滚动位置，判定是否已到最右端
                                LaunchedEffect(headWeightHScrollState) {
                                    // snapshotFlow runs the comparison again whenever value or
                                    // maxValue changes, and only passes on a result that differs
                                    // from the last one. For example, with maxValue 300, scrolling
                                    // to 120 gives false and the gradient shows, while 300 gives
                                    // true and it hides. If the columns fit, maxValue is 0, so 0
                                    // >= 0 gives true and no gradient is drawn. The effect is
                                    // keyed on the remembered scroll state, so this collector
                                    // keeps running across recompositions.
                                    snapshotFlow { headWeightHScrollState.value >= headWeightHScrollState.maxValue }
                                        .collect { isAtEndState.value = it }
                                }
                            }

                            //表格行
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(
                                        RoundedCornerShape(
                                            bottomEnd = Dimens.contentPadding,
                                            bottomStart = Dimens.contentPadding
                                        )
                                    ),
                                content = ReportItemsBuilder(
                                    report,
                                    headWeightHScrollState,
                                    reportCellTextStyle,
                                    reportTimeTextStyle,
                                    tabButtonTextStyle,
                                    onCellClick
                                )
                            )
                        }
                    }
                }
                //endregion
            }
        }
    }
}
