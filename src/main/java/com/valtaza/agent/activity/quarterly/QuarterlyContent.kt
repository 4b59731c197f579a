/*
 * Builds the quarterly data screen in Compose as a single callable object that reads every
 * displayed value from QuarterlyDataViewModel. Each section subscribes only to its own slice of
 * view-model state through collectAsState, so a change to one field recomposes only the readers of
 * that field. User input never changes local state directly. Clicks, text changes, dialog
 * dismissals and filter choices go to small action objects built around the view model, and the
 * new state comes back through the same collectAsState subscriptions. After the layout, the
 * content adds an email dialog, a loading dialog and two LaunchedEffect watchers keyed on
 * filterResult and filterIndex, which react to view-model output rather than to taps.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.checkstore.CheckTextCompose
import com.blankj.utilcode.util.StringUtils
import app.ui.dropdown.DropDownFilter
import com.valtaza.agent.R
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.clickNoEffect
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingTop
import com.airbnb.mvrx.compose.collectAsState
import app.billdetails.BaseDialog
import app.quarterly.ProjectAmountCompose
import app.quarterly.QuarterlyDataViewModel
import app.quarterly.RmbText
import app.quarterly.SerialText
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.toPxByLocalDensity
import appeal.ui.InputText
import appeal.ui.toolBarWithIcon

/**
 * Scaffold content of [QuarterlyDataActivity].
 */
class QuarterlyContent(
    private val viewModel: QuarterlyDataViewModel,
    private val activity: QuarterlyDataActivity
) {

    /**
     * Because invoke is an operator, the host can call an instance like a function with the
     * Scaffold's padding. Each call collects state afresh within the current composition.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Brush.verticalGradient measures endY in pixels, so the dp height is converted with the
        // local density first. Below that point the gradient clamps and the bottom colour fills
        // the rest of the screen.
        val gradientHeight = Dimens.dp430.toPxByLocalDensity()
        // The background is applied before the padding. This lets the gradient also cover the
        // inset area that the Scaffold padding reserves, while the children are laid out inside
        // it.
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(ColorPalette.gradientTop, ColorPalette.gradientBottom),
                        endY = gradientHeight
                    )
                )
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // The toolbar uses white title text and a white back icon on a transparent background,
            // so the screen gradient shows through behind it.
            toolBarWithIcon(
                stringResource(R.string.title_scan_result),
                TextStyle(color = ColorPalette.surface, fontSize = TextSizes.sp18, fontWeight = FontWeight.Normal),
                Color.Transparent,
                com.valtaza.network.R.mipmap.icon_back_white
            ) {
                // The back action only finishes the activity. Nothing in the view model is reset
                // first.
                activity.finish()
            }

            // weight(1f) gives this column all the height left under the toolbar, and
            // verticalScroll makes everything below the toolbar scroll as one block.
            // rememberScrollState keeps the scroll position across recompositions, so state
            // updates do not jump back to the top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .paddingHorizontal(Dimens.dp10)
                    .verticalScroll(rememberScrollState())
            ) {
                // spacedBy adds the 20dp gap only between children that are actually emitted. When
                // the tip is hidden, the filter row sits at the top with no leading gap.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp20),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // des may be null, so the collected tip is nullable.
                    val tipText by viewModel.collectAsState { it.des }
                    // A null tip and an empty tip are treated the same way, and neither emits the
                    // tip box.
                    if (!tipText.isNullOrEmpty()) {
                        // A delegated property cannot be smart-cast after the null check, so the
                        // elvis operator supplies the non-null String that Text requires.
                        Text(
                            text = tipText ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(ShapeTheme.cardShape)
                                .background(ColorPalette.tipBackground)
                                .padding(horizontal = Dimens.dp10, vertical = Dimens.paddingSmall),
                            style = TextStyle(
                                color = ColorPalette.tipText,
                                fontSize = TextSizes.caption,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }

                    Row(
                        modifier = Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label is read through StringUtils rather than stringResource,
                        // outside the Compose resource API.
                        val selectionLabel: String = StringUtils.getString(R.string.selection_label)
                        Text(
                            text = selectionLabel,
                            style = TextStyle(
                                color = ColorPalette.surface,
                                fontSize = TextSizes.caption,
                                fontWeight = FontWeight.Normal
                            )
                        )
                        // The State object is kept alongside the delegated value so that the
                        // arrow, label and row renderers get the holder itself and can read the
                        // current filter model when they run. The mapper passes a function
                        // reference instead of a lambda.
                        val filterState = viewModel.collectAsState(mapper = QuarterFilterProperty::get)
                        val filterModel by filterState
                        // The dropdown is capped at 210dp wide, and its background switches to the
                        // disabled colour whenever isEnable is false. Item clicks go to
                        // ItemClickHandler with the view model, and the other three slots are
                        // rendered by helpers built from filterState.
                        DropDownFilter(
                            Modifier
                                .clip(ShapeTheme.cardShape)
                                .widthIn(max = 210.dp)
                                .background(if (filterModel.isEnable) ColorPalette.surface else ColorPalette.disabledBackground),
                            filterModel,
                            { ArrowIconLambda(filterState)(it) },
                            ItemClickHandler(viewModel)::onItemClick,
                            { FilterItemLabel(filterState).renderLabel(it) }
                        ) { index, option, last -> FilterListRow(filterState).renderRow(index, option, last) }
                    }
                }

                // This fixed 20dp gap separates the tip and filter block from the income card.
                HeightSpacer(Dimens.dp20)
                // The card gradient also needs a pixel endY. Past that height the card stays the
                // surface colour.
                val cardGradientHeight = Dimens.cardGradientHeight.toPxByLocalDensity()
                // Clipping before the background makes the gradient follow the card's rounded
                // shape. The padding comes after the background, so the 10dp inset stays inside
                // the coloured card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTheme.cardShape)
                        .background(
                            Brush.verticalGradient(
                                listOf(ColorPalette.cardGradientTop, ColorPalette.surface),
                                endY = cardGradientHeight
                            )
                        )
                        .padding(Dimens.dp10)
                ) {
                    Text(
                        text = stringResource(R.string.label_no_order),
                        style = TextStyle(
                            color = ColorPalette.cardTitle,
                            fontSize = TextSizes.caption,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    Column(
                        modifier = Modifier
                            .paddingStart(Dimens.paddingSmall)
                            .paddingTop(Dimens.paddingMedium)
                            .paddingBottom(Dimens.cardBottomPadding),
                        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
                    ) {
                        // This label and the income amount below it are indented and spaced as a
                        // pair, with their own bottom padding separating them from the amount row.
                        Text(
                            text = stringResource(R.string.label_no_more),
                            style = TextStyle(
                                color = ColorPalette.labelText,
                                fontSize = TextSizes.caption,
                                fontWeight = FontWeight.Normal
                            )
                        )
                        // Only changes to income recompose RmbText.
                        val rmbDisplay by viewModel.collectAsState { it.income }
                        RmbText(state = rmbDisplay)
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10)
                    ) {
                        // Every amount entry gets weight(1f), so the entries share the row width
                        // equally after spacing. For example, three entries in a 300dp row with
                        // 10dp spacing lose 20dp to gaps and get about 93.3dp each. An empty list
                        // leaves an empty row.
                        val projectAmounts by viewModel.collectAsState { it.amountList }
                        projectAmounts.forEach { projectAmount ->
                            ProjectAmountCompose(
                                Modifier
                                    .weight(1f)
                                    .clip(ShapeTheme.cardShape)
                                    .background(ColorPalette.itemBackground)
                                    .padding(
                                        start = Dimens.dp10,
                                        top = Dimens.paddingVertical,
                                        bottom = Dimens.paddingVertical
                                    ),
                                projectAmount
                            )
                        }
                    }
                }

                // This larger spacer separates the income card from the explanation section below
                // it.
                HeightSpacer(Dimens.spacingLarge)
                // The small horizontal padding lines this section up with the inner content of the
                // card above.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.paddingSmall),
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMedium)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is decorative, so the null contentDescription leaves it out of
                        // accessibility services.
                        Image(painter = painterResource(R.mipmap.icon_doubt), contentDescription = null)
                        Text(
                            text = stringResource(R.string.label_doubt),
                            style = TextStyle(
                                color = ColorPalette.hintLabel,
                                fontSize = TextSizes.caption,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
                    ) {
                        // Each totalDesList entry becomes one full-width SerialText, stacked with
                        // 10dp between entries. An empty list shows only the heading row.
                        val records by viewModel.collectAsState { it.totalDesList }
                        records.forEach { record ->
                            SerialText(Modifier.fillMaxWidth(), record)
                        }
                    }
                }

                val isCheckHidden by viewModel.collectAsState { it.isEmpty }
                // When isEmpty is true, the whole check section is skipped, including its
                // spacer. The input row below is nested inside it, so emailChecked has no effect
                // while the section is hidden.
                if (!isCheckHidden) {
                    HeightSpacer(Dimens.sectionSpacing)
                    // The label keeps its natural width, and the weighted inner row takes whatever
                    // width remains for the check options.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.label_select_date),
                            style = TextStyle(
                                color = ColorPalette.textPrimary,
                                fontSize = TextSizes.body,
                                fontWeight = FontWeight.Medium
                            )
                        )
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingLarge),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val checkOptions by viewModel.collectAsState { it.checkList }
                            // The index is ignored. Each option's click passes the option itself
                            // to SelectCheckTypeAction, and the ripple is suppressed.
                            checkOptions.forEachIndexed { _, checkTextValue ->
                                val spacing = Arrangement.spacedBy(Dimens.iconSpacing)
                                // A new click handler is built for each option on every
                                // recomposition, carrying that option's own value. The enabled and
                                // disabled icons are handed to CheckTextCompose, which picks
                                // between them from checkTextValue.
                                CheckTextCompose(
                                    Modifier.clickNoEffect(onClick = SelectCheckTypeAction(viewModel, checkTextValue)),
                                    checkTextValue,
                                    TextStyle(
                                        color = ColorPalette.textPrimary,
                                        fontSize = TextSizes.body,
                                        fontWeight = FontWeight.Normal
                                    ),
                                    R.mipmap.icon_check_select_drop_red_enable,
                                    R.mipmap.icon_check_select_drop_red_disable,
                                    spacing
                                )
                            }
                        }
                    }

                    // emailChecked is read only while the check section is shown, so this
                    // subscription exists only when isEmpty is false.
                    val showInput by viewModel.collectAsState { it.emailChecked }
                    if (showInput) {
                        // The spacer sits inside the emailChecked branch, so hiding the input also
                        // removes the gap above it.
                        HeightSpacer(Dimens.paddingMedium)
                        // The label takes its natural width, and the weighted input field fills
                        // the rest of the row.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.label_empty_data),
                                style = TextStyle(
                                    color = ColorPalette.textPrimary,
                                    fontSize = TextSizes.body,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                            // InputText is driven by view-model state. Typed text appears only
                            // after EmailInputAction updates email and that value is collected
                            // back here.
                            val inputText by viewModel.collectAsState { it.email }
                            // The modifier order matters here. clip and background shape the
                            // field, border draws the outline over that same shape, and the final
                            // padding keeps the text inside the border. singleLine stops the field
                            // from growing vertically.
                            InputText(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(ShapeTheme.cardShape)
                                    .background(ColorPalette.surface)
                                    .border(Dimens.borderWidth, ColorPalette.border, ShapeTheme.cardShape)
                                    .padding(Dimens.dp10),
                                value = inputText,
                                onTextChange = EmailInputAction(viewModel),
                                singleLine = true,
                                textStyle = TextStyle(
                                    color = ColorPalette.textPrimary,
                                    fontSize = TextSizes.body,
                                    fontWeight = FontWeight.Normal
                                ),
                                placeholder = stringResource(R.string.remark_placeholder),
                                placeholderStyle = TextStyle(
                                    color = ColorPalette.placeholder,
                                    fontSize = TextSizes.body,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                        }
                    }
                }
            }
        }

        // The dialog and the loading overlay are emitted after the screen column, outside the
        // scrolling body, so they are not part of that layout. Their visibility comes only from
        // view-model state.
        val dialogState by viewModel.collectAsState { it.emailDialog }
        // Dismissing the dialog runs CloseEmailDialogAction. The content lambda gets separate
        // action instances for typing, closing and submitting, and all of them act on the same
        // view model.
        BaseDialog.showDialog(Modifier.fillMaxWidth(), dialogState, CloseEmailDialogAction(viewModel)) {
            // The lambda's receiver is handed to renderContent, so the dialog body is drawn in the
            // scope that BaseDialog provides.
            InputEmailDialogContent(EmailInputAction(viewModel), 0, CloseEmailDialogAction(viewModel), SubmitQuarterlyAction(viewModel)).renderContent(this)
        }

        // The loading flag is collected separately, so toggling it recomposes only the loading
        // dialog.
        val loading by viewModel.collectAsState { it.loading }
        // LoadingDialog's onDismiss runs ClearLoadingAction, so clearing the loading flag
        // happens in the view model.
        LoadingDialog(loading, onDismiss = ClearLoadingAction(viewModel))

        // The State holder is passed to FilterResultWatcher along with the key. Inside the effect,
        // the watcher can read the latest filterResult rather than a value captured at launch.
        val filterResultState = viewModel.collectAsState { it.filterResult }
        val filterResult by filterResultState
        // LaunchedEffect reruns only when filterResult changes by equality, and it also runs once
        // on first composition with the initial value. Emitting an equal result twice in a row
        // does not run FilterResultWatcher again. Leaving composition cancels a running call.
        LaunchedEffect(filterResult, block = FilterResultWatcher(viewModel, filterResultState))

        // As with the result watcher, FilterIndexWatcher gets the State holder, and the delegated
        // index serves only as the effect key.
        val filterIndexState = viewModel.collectAsState { it.filterIndex }
        val filterIndex by filterIndexState
        // The same keying applies to filterIndex. A repeated identical index is not delivered a
        // second time, so each index has to differ from the previous value to be handled.
        LaunchedEffect(filterIndex, block = FilterIndexWatcher(viewModel, filterIndexState))
    }
}
