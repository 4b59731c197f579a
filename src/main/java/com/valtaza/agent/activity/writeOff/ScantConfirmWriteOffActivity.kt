/*
 * Shows the items of a scanned write-off order so the user can pick which ones to confirm and how
 * many of each. onCreate reads two parcelable extras into fields, then sets the Compose content.
 * LayoutCompose hands both values to the view model once through a load event, and draws
 * everything else from viewModel.uiState: the list, the select-all bar, the confirm dialog and the
 * loading dialog. Each order row is a checkbox beside a card with an add/subtract quantity editor.
 * The editor caps typed values at the item's maxNumber before reporting them up with the row's
 * index. The extras must be read before setContent, because LayoutCompose passes the fields
 * straight into the load event.
 */
package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.writeoff.ui.BottomSelectAllCompose
import app.compose.checkbox.CheckItemCompose as checkItem
import app.returnflow.VerifyEvent
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantConfirmWriteOffViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.agent.api.data.VerifyListResult
import com.valtaza.base.BaseActivity
import modifier.LoadingDialog
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.order.ui.ScantConfirmWriteOffDialog
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import app.util.CommonUtils
import appeal.ui.AddSubAppCompatEditViewCompose as AddSubEditView
import appeal.ui.toolBarWithActions

/**
 * 扫码的核销商品确认
 */
class ScantConfirmWriteOffActivity : BaseActivity() {
    /**
     * Filled from the "_entity" extra in onCreate. It stays null when the intent has no extras,
     * and that null is passed on in the load event.
     */
    internal var entity: JxsScanQr2Result? = null
    /**
     * Filled from the "_parameter" extra in onCreate. It is null under the same conditions as
     * entity.
     */
    internal var parameter: VerifyListResult? = null

    /**
     * Screen root. Toolbar back and the dialog's onClose both call onFinish. The check-change,
     * confirm, cancel and scan handlers are built from viewModel, so every user action reaches the
     * view model and the screen redraws from its uiState.
     */
    @Composable
    fun LayoutCompose(
        entity: JxsScanQr2Result?,
        parameter: VerifyListResult?,
        viewModel: ScantConfirmWriteOffViewModel = viewModel(),
        onFinish: () -> Unit
    ) {
        val colorSkins = ColorPalette
        val dimens = Dimens
        // Three gradient stops placed from y = 0 to gradientTopHeight. With TileMode.Clamp,
        // everything below that height keeps the last color.
        val topColors =
            listOf(colorSkins.FFF7F3E3, colorSkins.FFF7F6F1, colorSkins.FF06323F)
        val density = LocalDensity.current
        // Brush.verticalGradient takes pixel offsets, so the dp value is converted with the
        // current density. At density 3, for example, 155dp becomes 465px.
        val gradientTopHeight = with(density) { dimens.dp155.toPx() }
        // Keyed on Unit, so the load event is sent once each time this composable enters
        // composition, not on every recomposition. Later changes to entity or parameter do not
        // resend it.
        LaunchedEffect(Unit) {
            viewModel.dispatch(VerifyEvent.LoadInitEvent(entity, parameter))
        }
        // Children of this Box are stacked. The bottom bar is aligned to BottomCenter over the
        // list. Its empty click handler makes the bar take taps itself. The confirm dialog and the
        // loading dialog are drawn on top of both.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(topColors, 0f, gradientTopHeight, TileMode.Clamp))
        ) {
            // Toolbar first, then the list, which takes all height the toolbar leaves.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //标题
                val title = stringResource(id = R.string.capital_write_off_confirm_verification_order)
                // The back lambda is remembered with onFinish as key, so the same instance is
                // passed on each recomposition.
                toolBarWithActions(
                    title = title,
                    backgroundColor = Color.Transparent,
                    onBack = remember(onFinish) { { onFinish() } }
                )
                // weight(1f) lets the list fill the height below the toolbar. Items are spaced
                // 10dp apart. They are centred vertically while selectedOrder is null and packed
                // to the top once one is set.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(
                        dimens.dp10,
                        if (viewModel.uiState.selectedOrder == null) Alignment.CenterVertically else Alignment.Top
                    ),
                    // The shop, then the scanned order and the other orders grouped by brand.
                    content = ConfirmListContent(viewModel, this@ScantConfirmWriteOffActivity)
                )
            }
            //底部按钮
            Box(
                modifier = Modifier
                    .shadow(elevation = dimens.dp6)
                    .background(Color.White)
                    .click { }
                    .fillMaxWidth()
                    .padding(horizontal = dimens.dp14, vertical = dimens.dp20)
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter)
            ) {
                //底部全选按钮
                BottomSelectAllCompose(
                    checked = viewModel.uiState.allSelected,
                    enabled = viewModel.uiState.editEnabled,
                    modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    onCheckChange = CheckChangeHandler(viewModel),
                    onClick = ConfirmClickHandler(viewModel)
                )
            }
            //提示dialog
            ScantConfirmWriteOffDialog(
                visible = viewModel.uiState.expanded,
                list = viewModel.uiState.selectedOrders,
                onDismissRequest = CancelClickHandler(viewModel),
                onDetermine = ScanClickHandler(viewModel),
                onClose = remember(onFinish) { { onFinish() } }
            )
            //加载
            LoadingDialog(viewModel.uiState.showDialog)
        }
    }


    /**
     * Emits nothing when order is null. A tap anywhere on the row calls onClickItem with the index
     * and the inverted current selection. For example, a selected item reports (index, false). The
     * caller's modifier is chained after the click modifier.
     */
    @Composable
    fun ScanWriteOffCheckBoxItemCompose(
        order: VerifyConfirmOrder?,
        index: Int,
        modifier: Modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
        onValueChange: (Int, String) -> Unit,
        onClickItem: (Int, Boolean) -> Unit
    ) {
        order?.let {
            Row(
                modifier = Modifier
                    .click { onClickItem.invoke(index, !order.selected) }
                    .then(modifier),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(space = Dimens.dp13)
            ) {
                // The checkbox only shows it.selected. Toggling comes from the row's click, not
                // from the box itself.
                checkItem(it.selected)
                // The adapter binds the row index into a one-argument callback. It is remembered
                // on onValueChange and index, so a new lambda is made only when one of them
                // changes.
                val itemValueChange = remember(onValueChange, index) {
                    { value: String -> onValueChange(index, value) }
                }
                // The card is a RowScope extension, so it can only be called inside a Row like
                // this one. That is what lets it use weight(1f) to take the width beside the
                // checkbox.
                ScanWriteOffItemCompose(it, itemValueChange)
            }
        }
    }


    /**
     * Card for one order item: name, order number, remaining quantity, and an editable write-off
     * quantity. Edits go out through onValueChange after being capped at maxNumber.
     */
    @Composable
    fun RowScope.ScanWriteOffItemCompose(item: VerifyConfirmOrder, onValueChange: (String) -> Unit) {
        val dimens = Dimens
        val textSizes = TextSizes
        val shape = RoundedCornerShape(dimens.dp10)
        // Selected and unselected cards differ only in border and fill color. clip comes before
        // border and background so both follow the 10dp rounded shape.
        val itemBackground = if (item.selected) {
            Modifier
                .clip(shape)
                .border(dimens.dp0_5, colorResource(id = com.valtaza.network.R.color.color_e3001b), shape)
                .background(colorResource(id = R.color.color_85d1fa))
        } else {
            Modifier
                .clip(shape)
                .border(dimens.dp0_5, colorResource(id = R.color.color_d8d8d8), shape)
                .background(colorResource(id = R.color.white))
        }
        // The border and background are applied before the padding modifiers, so the padding falls
        // inside the card's border.
        Column(
            modifier = Modifier
                .then(itemBackground)
                .weight(1f)
                .height(IntrinsicSize.Min)
                .paddingHorizontal(dimens.dp14)
                .paddingVertical(dimens.smallPadding),
            verticalArrangement = Arrangement.spacedBy(space = dimens.dp5),
            horizontalAlignment = Alignment.Start
        ) {
            // Label and value for the goods name, laid out side by side and aligned to the top.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.capital_capital_write_off_order_state_product_name),
                    style = TextStyle(color = colorResource(id = R.color.color_707f89), fontSize = textSizes.sp12)
                )
                Text(
                    text = item.goods_name,
                    style = TextStyle(color = colorResource(id = R.color.color_333333), fontSize = textSizes.sp12)
                )
            }
            // The same label/value layout, used for the order number.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.capital_capital_write_off_order_state_order_id),
                    style = TextStyle(color = colorResource(id = R.color.color_707f89), fontSize = textSizes.sp12)
                )
                Text(
                    text = item.order_no,
                    style = TextStyle(color = colorResource(id = R.color.color_333333), fontSize = textSizes.sp12)
                )
            }
            // One Text built from three styled spans: the remaining-quantity label, the count in
            // bold, and the unit in a smaller size.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(colorResource(id = R.color.color_707f89), fontSize = textSizes.sp14)) {
                        append(stringResource(id = R.string.residue_quantity))
                    }
                    withStyle(
                        SpanStyle(
                            colorResource(id = R.color.color_333333),
                            fontSize = textSizes.sp14,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        // item.num goes through CommonUtils.orZero before being turned into text.
                        append(CommonUtils.orZero(item.num).toString())
                    }
                    withStyle(SpanStyle(colorResource(id = R.color.color_707f89), fontSize = textSizes.sp12)) {
                        // The unit comes from CommonUtils.textOrDefault, with the default_unit
                        // string as the fallback argument. The same call is used for the label
                        // next to the editor.
                        append(CommonUtils.textOrDefault(item.unit, stringResource(id = R.string.default_unit)))
                    }
                },
                modifier = Modifier.wrapContentSize()
            )
            // Quantity row: a fixed label, then an editor-plus-unit group that takes the remaining
            // width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dimens.dp13)
            ) {
                Text(
                    text = stringResource(id = R.string.my_accounts_quantity),
                    style = TextStyle(color = colorResource(id = R.color.color_707f89), fontSize = textSizes.sp14)
                )
                Row(
                    modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp5),
                ) {
                    // The current edited count, parsed from s_numEdit. It decides whether the add
                    // and subtract buttons are enabled.
                    val inputCount = CommonUtils.toIntOrZero(item.s_numEdit)
                    // The per-item upper bound. It is used both for enableAdd and for capping
                    // typed input in onEditChange.
                    val maxCount = CommonUtils.orDefault(item.maxNumber, 0)
                    // A null edit string is shown as empty text, so the editor's "0" placeholder
                    // appears instead.
                    val editStr = item.s_numEdit ?: ""
                    // 输入值不超过可核销的最大数量
                    val onEditChange = remember(maxCount, onValueChange) {
                        { value: String ->
                            if (CommonUtils.toIntOrZero(value) > maxCount) {
                                // Over the cap, the cap itself is reported instead. If maxCount is
                                // 5 and toIntOrZero(value) yields 12, the caller receives "5".
                                onValueChange(maxCount.toString())
                            } else {
                                // Values at or below the cap are passed on exactly as typed.
                                onValueChange(value)
                            }
                        }
                    }
                    // Add is enabled only while the count is below maxCount, and subtract only
                    // while it is above 0; the per-item cap is enforced in onEditChange.
                    AddSubEditView(
                        value = editStr,
                        modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                        textStyle = TextStyle(
                            color = colorResource(id = com.valtaza.network.R.color.black),
                            fontSize = textSizes.inputTextSize,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        textButtonStyle = TextStyle(
                            color = colorResource(id = com.valtaza.network.R.color.color_707070),
                            fontSize = textSizes.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                        enableAdd = inputCount < maxCount,
                        enableSub = inputCount > 0,
                        lineColor = colorResource(id = com.valtaza.network.R.color.color_707070),
                        placeholder = "0",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        onValueChange = onEditChange,
                    )
                    // Unit label beside the editor, bottom-aligned with it by the enclosing Row.
                    Text(
                        text = CommonUtils.textOrDefault(item.unit, stringResource(id = R.string.default_unit)),
                        style = TextStyle(color = colorResource(id = R.color.color_a6adb5), fontSize = textSizes.sp12)
                    )
                }
            }
        }
    }


    /**
     * Reads the extras, turns off decor fitting, then hands the screen to Compose.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge, under the system bars. The gradient therefore runs under
        // the status bar, and the bottom bar relies on navigationBarsPadding to stay above the
        // navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // With no extras both fields keep their null defaults. The screen still opens and sends a
        // load event with nulls.
        intent.extras?.let {
            // These keys must match the ones used when the intent was built, or the field stays
            // null.
            parameter = it.getParcelable("_parameter")
            entity = it.getParcelable("_entity")
        }
        // Called after the extras are read, so LayoutCompose gets the filled fields on its first
        // composition.
        setContent {
            val systemDark = isSystemInDarkTheme()
            // The system dark flag is captured once when first composed. Later changes are not
            // picked up by this remembered state while the composition lasts.
            val isSystemInDark by remember { mutableStateOf(systemDark) }//主题
            MainTheme(isSystemInDark) {
                // finish() closes the activity. It is reached from both the toolbar back action
                // and the dialog's onClose.
                LayoutCompose(entity, parameter, onFinish = { finish() })
            }
        }
    }
}
