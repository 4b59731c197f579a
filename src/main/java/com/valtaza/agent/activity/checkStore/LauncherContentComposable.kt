/*
 * Builds the content of two Compose screens from view-model state. LauncherContentComposable draws
 * the check-store bottom bar: it collects isListEmpty and selectAllText from CheckShopViewModel
 * and shows a select-all checkbox with a selected-count label and two submit buttons. Each click
 * goes to a small action object that calls the view model. HistoryLauncherContentComposable lays
 * out the history screen (toolbar, filter row and pull-to-refresh list), fed from
 * StoreHistoryViewModel state and wired back to the activity. The companion helpers only unwrap
 * State values, and because they read value during composition, the caller recomposes whenever
 * that state changes.
 */
package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.runtime.getValue
import app.review.state.StoreHistoryViewModel
import appeal.ui.toolBarWithActions
import app.ui.dropdown.DropDownFilter
import com.airbnb.mvrx.compose.collectAsState
import com.valtaza.agent.api.data.FilterModel
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.checkstore.CheckTextCompose
import app.review.state.CheckShopViewModel
import app.review.state.ListStoresReviewedState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.CheckTextValue
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.valtaza.agent.R

/**
 * Needs a live CheckShopViewModel, and the composable body and every action object it builds share
 * this one instance.
 */
class LauncherContentComposable(private val viewModel: CheckShopViewModel) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke() {
        // The bottom bar is only shown while the list has entries
        if (!readFlag(viewModel.collectAsState(ListStoresReviewedState::isListEmpty))) {
            // SpaceBetween pushes the selection summary to the left edge of the bar and the two
            // submit buttons to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(ColorPalette.argb4294967295)
                    .paddingHorizontal(Dimens.mDp24)
                    .paddingVertical(Dimens.mDp10),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Collected once, so the checkbox, the count, both buttons' enabled flags and the
                // toggle action all read the same selectAllText state.
                val checkedState = viewModel.collectAsState(ListStoresReviewedState::selectAllText)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.mDp10)
                ) {
                    // A click goes through ToggleCheckedAction, and the current CheckTextValue
                    // decides which of the two mipmap icons CheckTextCompose shows.
                    CheckTextCompose(
                        Modifier.click(onClick = ToggleCheckedAction(viewModel, checkedState)),
                        checkedValueOf(checkedState),
                        checkedRes = R.mipmap.icon_check_select_blue_enable,
                        uncheckedRes = R.mipmap.icon_check_select_green_disenable
                    )
                    // Three styled spans make up one Text: the selected label at sp12, the checked
                    // count at sp16 in the accent colour, then the shop-unit label. With
                    // checkedCount 3, the middle span reads 3.
                    Text(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp12)) {
                                append(stringResource(R.string.label_selected))
                            }
                            withStyle(SpanStyle(color = ColorPalette.argb4279728126, fontSize = TextSizes.sp16)) {
                                append(checkedValueOf(checkedState).checkedCount.toString())
                            }
                            withStyle(SpanStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp12)) {
                                append(stringResource(R.string.label_unit_shop))
                            }
                        }
                    )
                }
                // This right-hand group holds an outlined button that refuses and a filled button
                // that confirms, 15 dp apart.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.mDp15)
                ) {
                    // An outlined pill whose click sends CheckRefuse through RefuseStatusAction.
                    // It accepts clicks only while isEnable in the current CheckTextValue is true.
                    Text(
                        text = stringResource(R.string.tag_new),
                        style = TextStyle(
                            color = ColorPalette.argb4278190080,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.clip(CircleShape)
                            .click(
                                enabled = checkedValueOf(checkedState).isEnable,
                                onClick = RefuseStatusAction(viewModel)
                            )
                            .border(Dimens.mDp1, ColorPalette.argb4278190080, CircleShape)
                            .padding(vertical = Dimens.mDp9, horizontal = Dimens.mDp29)
                    )
                    // A filled pill that sends CheckPass through PassStatusAction, gated by the
                    // same isEnable flag, so both buttons switch on and off together.
                    Text(
                        text = stringResource(R.string.label_confirm_receipt),
                        style = TextStyle(
                            color = ColorPalette.onAccent,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.clip(CircleShape)
                            .click(
                                enabled = checkedValueOf(checkedState).isEnable,
                                onClick = PassStatusAction(viewModel)
                            )
                            .background(ColorPalette.argb4279728126)
                            .padding(vertical = Dimens.mDp9, horizontal = Dimens.mDp29)
                    )
                }
            }
        }
    }

    /**
     * These unwrap State values, and reading value here during composition subscribes the calling
     * composable to that state.
     */
    companion object {
        /**
         * Gives the same result as checkedValueOf. ToggleCheckedAction calls this one from outside
         * the composable, at click time.
         */
        @JvmStatic
        fun checkValueOf(state: State<CheckTextValue>): CheckTextValue {
            return checkedValueOf(state)
        }

        /**
         * Used for isListEmpty, where true hides the whole bottom bar.
         */
        @JvmStatic
        fun readFlag(state: State<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun checkedValueOf(state: State<CheckTextValue>): CheckTextValue {
            return state.value
        }
    }
}

/**
 * Scaffold content of [ListStoresReviewedHistoryCPActivity]: the toolbar, a filter row with the
 * store-type drop-down and the time selector, and the pull-to-refresh history list.
 */
class HistoryLauncherContentComposable(
    private val activity: ListStoresReviewedHistoryCPActivity,
    private val viewModel: StoreHistoryViewModel,
) {
    /**
     * paddingValues comes from the enclosing scaffold and is applied to the outer column, so the
     * content stays clear of the scaffold's bars.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(paddingValues: PaddingValues) {
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // The title comes from a string resource, and FinishAction handles the back action.
            toolBarWithActions(
                title = stringResource(R.string.toolbar_title_default),
                onBack = FinishAction(activity = activity),
            )
            // Weight 1 lets this inner column take all height left under the toolbar; dp8 is the
            // gap between the filter row and the refreshing list below it.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(Dimens.dp10),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
            ) {
                // Weights 0.3 and 0.7 split the width left after the dp15 gap in a 3 to 7 ratio,
                // so with 300 dp left the drop-down gets 90 dp and the time selector gets 210 dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp15),
                ) {
                    // One filter State feeds the drop-down model and both item lambdas, so the
                    // shown model and every item lambda read the same FilterModel.
                    val filterState = viewModel.collectAsState(FilterReference) as State<FilterModel>
                    DropDownFilter(
                        modifier = Modifier.weight(0.3f).clip(CircleShape)
                            .border(Dimens.dp0_5, ColorPalette.argb4292203989, CircleShape)
                            .background(ColorPalette.whiteAlias),
                        model = readFilterModel(filterState),
                        onSelect = FilterItemSelectedHandler(viewModel = viewModel),
                        onContent = { FilterItemTextContent(state = filterState).FilterItemText(it) },
                        itemContent = { index, item, last ->
                            FilterRowContent(state = filterState).FilterRow(index, item, last)
                        },
                    )
                    // The time selector opens the date picker through the activity.
                    Row(
                        modifier = Modifier.weight(0.7f).clip(CircleShape)
                            .click(onClick = ShowDatePickerAction(viewModel = viewModel, activity = activity))
                            .border(Dimens.dp0_5, ColorPalette.argb4292203989, CircleShape)
                            .background(ColorPalette.whiteAlias)
                            .padding(horizontal = Dimens.dp15, vertical = Dimens.dp9),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // When the time description read from timeDes is empty, the
                        // label_select_time placeholder is shown in its place, and any non-empty
                        // value is shown as it is.
                        val timeDes = viewModel.collectAsState(TimeDesReference)
                        val text = readText(timeDes).ifEmpty { stringResource(R.string.label_select_time) }
                        Text(
                            text,
                            style = TextStyle(
                                color = ColorPalette.argb4285558896,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal,
                            ),
                        )
                        Image(painterResource(R.mipmap.icon_filter_arrow), "", Modifier.rotate(180.0f))
                    }
                }
                // Both refresh states are remembered across recompositions, each built from an
                // action the view model creates. The first is passed as the refresh state and the
                // second as the load-more state.
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // Load-more is offered only while the view model's LoadMoreEnableReference flag is
                // true, and reading the flag here recomposes the layout when it changes.
                val loadMoreEnabled = readFlag(viewModel.collectAsState(LoadMoreEnableReference))
                PullRefreshLayout(
                    refreshState,
                    loadMoreState,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loadMoreEnable = loadMoreEnabled,
                ) {
                    // HistoryListContent is built and invoked inside the trailing lambda, so it is
                    // drawn as the PullRefreshLayout content.
                    HistoryListContent(viewModel = viewModel, activity = activity)()
                }
            }
        }
    }

    /**
     * These unwrap State values for the history screen, and each read happens during composition,
     * which subscribes the caller to that state.
     */
    companion object {
        @JvmStatic
        fun readText(
            state: androidx.compose.runtime.State<String>,
        ): String = state.value

        @JvmStatic
        fun readFilterModel(
            state: androidx.compose.runtime.State<com.valtaza.agent.api.data.FilterModel>,
        ): com.valtaza.agent.api.data.FilterModel = state.value

        /**
         * Returns exactly what readFilterModel returns for the same state.
         */
        @JvmStatic
        fun filterOf(
            state: androidx.compose.runtime.State<com.valtaza.agent.api.data.FilterModel>,
        ): com.valtaza.agent.api.data.FilterModel = readFilterModel(state)

        @JvmStatic
        fun readFlag(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value
    }
}
