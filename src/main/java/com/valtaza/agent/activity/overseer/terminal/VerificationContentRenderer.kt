/*
 * Draws the terminal verification screen as a composable that takes the surrounding scaffold's
 * padding. It reads the title and the section list from the view model's state through
 * collectState. The title goes into a toolbar whose back action finishes the activity. The
 * sections go into a scrolling column below it. A when on the TerminalVerification subtype routes
 * each section to its own content renderer. Every subtype except the delivery filter row is
 * wrapped in the same expandable dropDownTakeItem card. Subtypes that are not matched draw
 * nothing.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.TextStyle

import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentState
import app.overseer.TerminalVerificationContentViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.ui.dropdown.DropDownFilter
import app.visit2.dropDownTakeItem
import appeal.ui.toolBarWithActions
import modifier.paddingBottom
import modifier.paddingStart
import viewstate.collectState

/**
 * 终端核查自定义内容渲染类
 * @param viewModel 终端核查页面ViewModel
 */
class VerificationContentRenderer(
    private val viewModel: TerminalVerificationContentViewModel, private val activity: TerminalVerificationContentActivity
) : @Composable (PaddingValues) -> Unit {
    /**
     * Only the bottom inset from viewPaddings is applied to the outer column. The inner column
     * uses weight(1f), so it fills the height left under the toolbar and scrolls on its own. Its
     * scroll position is kept across recompositions by rememberScrollState. The column iterates
     * over the sections in list order, and spacedBy puts dp10 between the sections that emit
     * something.
     */
    @Composable
    override fun invoke(viewPaddings: PaddingValues) {
        // 整个内容容器
        Column(
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(viewPaddings.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 顶部标题栏
            toolBarWithActions(
                title = viewModel.collectState(TerminalVerificationContentState::title).value,
                onBack = FinishActivityHandler(activity)
            )
            // 动态滚动内容区域
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(Dimens.dp10),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                horizontalAlignment = Alignment.Start
            ) {
                // 根据查询到的数据聚合展示
                viewModel.collectState(TerminalVerificationContentState::sections).value.forEach { item ->
                    // 根据类型渲染不同item
                    when (item) {
                        // 过滤条件
                        is TerminalVerification.DeliveryListTerminalVerification -> {
                            // A delivery-list section is drawn as a flat row rather than a card: a
                            // title followed by a DropDownFilter built from item.filter. Here
                            // item.isEnable only decides the background colour. The clip comes
                            // before the background and border, so both follow shape10. A
                            // selection creates a FilterSelectHandler over the view model and
                            // hands it the index and filter. The icon, the collapsed label and
                            // each menu row are drawn by helpers built from the same item. Menu
                            // rows also get a flag telling them whether they are the last row.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingStart(Dimens.dp10),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(Dimens.dp6),
                            ) {
                                // 标题
                                Text(
                                    text = item.title, style = TextStyle(
                                        color = ColorPalette.argb4278190104,
                                        fontSize = TextSizes.sp14
                                    )
                                )
                                // 筛选下拉框
                                DropDownFilter(
                                    modifier = Modifier
                                        .clip(ShapeTheme.shape10)
                                        .background(
                                            if (item.isEnable) ColorPalette.whiteAlias else ColorPalette.argb4293256677
                                        )
                                        .border(
                                            Dimens.dp0_5,
                                            ColorPalette.argb4291546059,
                                            ShapeTheme.shape10,
                                        ),
                                    model = item.filter,
                                    icon = { RotatingIconContent(item)(it) },
                                    onSelect = { index, filter -> FilterSelectHandler(viewModel).selectFilter(index, filter) },
                                    onContent = { FilterItemContent(item).renderItemLabel(it) },
                                    // 下拉框的item菜单
                                    itemContent = { index, filter, last -> TerminalFilterItemRow(item).renderRow(index, filter, last) }
                                )
                            }
                        }
                        is TerminalVerification.ActivityListTerminalVerification -> {
                            // Activity-list sections have no emptiness check, so this card is
                            // always shown. The card's modifier order matters: shadow comes before
                            // clip, so the shadow is not cut off, and clip comes before
                            // background, so the fill takes the rounded shape2. The card starts
                            // expanded, and its body comes from ViewActivityButtonContent.
                            dropDownTakeItem(
                                title = item.title,
                                initialExpanded = true,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .shadow(Dimens.dp3, ShapeTheme.shape2)
                                    .clip(ShapeTheme.shape2)
                                    .background(ColorPalette.argb4294967295),
                                content = { ViewActivityButtonContent(viewModel, item).run { invoke() } },
                            )
                        }
                        // 材料核查
                        is TerminalVerification.MaterialTerminalVerification -> {
                            // 列表非空判断
                            if (!item.list.isNullOrEmpty()) {
                                // Material sections are skipped when item.list is null or empty.
                                // When shown, VerificationFieldListContent receives the view model
                                // so field edits can be sent back through it.
                                dropDownTakeItem(
                                    title = item.title,
                                    initialExpanded = true,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .shadow(Dimens.dp3, ShapeTheme.shape2)
                                        .clip(ShapeTheme.shape2)
                                        .background(ColorPalette.argb4294967295),
                                    content = { VerificationFieldListContent(item, viewModel).run { invoke() } },
                                )
                            }
                        }
                        is TerminalVerification.FactoryTerminalVerification -> {
                            // Factory sections are always shown, like activity lists. Their
                            // content is the only renderer here that gets the activity, the view
                            // model and the item together, and it is drawn through its Content
                            // composable.
                            dropDownTakeItem(
                                title = item.title,
                                initialExpanded = true,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .shadow(Dimens.dp3, ShapeTheme.shape2)
                                    .clip(ShapeTheme.shape2)
                                    .background(ColorPalette.argb4294967295),
                                content = { VerificationColumnContent(item, activity, viewModel).Content() },
                            )
                        }

                        is TerminalVerification.RiskTerminalVerification -> {
                            // 列表非空判断
                            if (!item.list.isNullOrEmpty()) {
                                // Risk sections are shown only when they have list entries. The
                                // content lambda passes its own receiver, this, into
                                // TextItemListContent. That lets the renderer lay out its children
                                // in the card's scope, and it also gets the activity.
                                dropDownTakeItem(
                                    title = item.title,
                                    initialExpanded = true,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .shadow(Dimens.dp3, ShapeTheme.shape2)
                                        .clip(ShapeTheme.shape2)
                                        .background(ColorPalette.argb4294967295),
                                    content = { TextItemListContent(item, viewModel, activity)(this) },
                                )
                            }
                        }
                        is TerminalVerification.DisplayTerminalVerification -> {
                            // 列表非空判断
                            if (!item.list.isNullOrEmpty()) {
                                // Display sections are also dropped when their list is null or
                                // empty. OptionItemListContent receives the card scope and the
                                // view model, so option choices can go back to the view model.
                                dropDownTakeItem(
                                    title = item.title,
                                    initialExpanded = true,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .shadow(Dimens.dp3, ShapeTheme.shape2)
                                        .clip(ShapeTheme.shape2)
                                        .background(ColorPalette.argb4294967295),
                                    content = { OptionItemListContent(item, viewModel)(this) },
                                )
                            }
                        }
                        // 市场反馈
                        is TerminalVerification.MarketFeedbackVerification -> {
                            // 列表非空判断
                            if (!item.list.isNullOrEmpty()) {
                                // Market-feedback sections follow the same non-empty rule and are
                                // drawn by ItemListColumn inside the card scope. Section types not
                                // matched above fall into the empty else branch. They add no
                                // composable to the column.
                                dropDownTakeItem(
                                    title = item.title,
                                    initialExpanded = true,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .shadow(Dimens.dp3, ShapeTheme.shape2)
                                        .clip(ShapeTheme.shape2)
                                        .background(ColorPalette.argb4294967295),
                                    content = { ItemListColumn(item, viewModel)(this) },
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
