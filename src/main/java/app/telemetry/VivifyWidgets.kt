/*
 * Builds Compose form rows for settings screens: pass/NG status marks, a PASS/NG choice list,
 * single and paired numeric inputs, a date-picker trigger, and icon-plus-text labels. None of
 * these functions keeps state. Each draws from the values it is given and reports taps or edits
 * through callbacks, so the caller must store the new value and recompose before the change shows.
 * columnQualifiedMonitor renders one qualifiedMonitor per model and tags its callback with the row
 * index. columnDoubleSettingsInput renders settingsInputNew rows and turns their column index and
 * text into an updated copy of the matching model. qualifiedMonitor draws its two options through
 * iconPainterTextSpans.
 */
package app.telemetry

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp

import app.util.regexF
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.hintTextField
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.api.datamodule.QualifiedModel
import com.valtaza.agent.api.datamodule.QualifiedState
import modifier.click
import androidx.compose.foundation.clickable
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingVertical

/** PASS / NG / UNKNOWN 合格状态 */
@Composable
fun columnPassStatus(
    modifier: Modifier = Modifier,
    title: String,
    state: QualifiedState = QualifiedState.UNKNOWN,
) {
    // UNKNOWN draws nothing at all, not even the title, so the slot collapses. Any other state
    // gets the icon and title stacked, centred and 2 dp apart.
    if (state != QualifiedState.UNKNOWN) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp2),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // PASS picks ic_k_pass; every other non-UNKNOWN state, NG included, falls through to
            // ic_k_ng.
            Image(
                painter = painterResource(
                    id = if (state ==
                        QualifiedState.PASS
                    )
                        R.drawable.ic_k_pass
                    else
                        R.drawable.ic_k_ng
                ), contentDescription = ""
            )
            // The title colour comes from R.color.color_60A369 whatever the state, so PASS and NG
            // differ only by their icon.
            Text(
                text = title, style = TextStyle(
                    color = colorResource(
                        id = R.color.color_60A369
                    ), fontSize = TextSizes.instance.sp11
                )
            )
        }
    }
}

/*** 合格监视器 PASS / NG */
@Composable
fun columnQualifiedMonitor(
    list: List<QualifiedModel>,
    modifier: Modifier = Modifier,
    passIconRes: Int = R.drawable.ic_k_select,
    failIconRes: Int = R.drawable.ic_k_un_select,
    onCheckedChange: (Int, QualifiedState) -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Each row's callback is wrapped so the caller gets the row's list index with the chosen
        // state; for example, tapping NG on the third row calls onCheckedChange(2, NG). A divider
        // follows every row except the one at lastIndex, so dividers sit only between rows, and an
        // empty list yields an empty Column.
        list.forEachIndexed { index, item ->
            qualifiedMonitor(
                text = item.title,
                state = item.status,
                enabled = item.enabled,
                passIconRes = passIconRes,
                failIconRes = failIconRes,
                modifier = Modifier.paddingVertical(Dimens.instance.dp15).paddingStart(Dimens.instance.dp15).paddingEnd(Dimens.instance.dp20).fillMaxWidth().wrapContentHeight(),
            ) { onCheckedChange(index, it) }
            /** 分割线*/
            if (index != list.lastIndex) Divider(modifier = Modifier.paddingHorizontal(Dimens.instance.dp10), color = colorResource(id = R.color.color_DCDEE2), thickness = Dimens.instance.dp0_3)
        }
    }
}

/**
 * @des index = 0, 是第一个值，index = 1, 是第二值
 */
@Composable
fun columnDoubleSettingsInput(
    firstList: List<SettingsItemModel>,
    lastList: List<SettingsItemModel>,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    /**  text1 是第一个值，text2 是第二个值  */
    onTextChanged: (SettingsItemModel) -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Rows are driven by firstList, and lastList is read at the same index for the second
        // value, so lastList must have at least as many entries as firstList or lastList[index]
        // throws. Only the first-list item's edit flag decides whether both fields of a row can be
        // edited.
        firstList.forEachIndexed { index, item ->
            val nextModel = lastList[index]
            // The title comes from the first-list item; text is the first value and text2 the
            // second.
            settingsInputNew(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(Dimens.instance.dp11),
                title = item.title, text = item.value, text2 = nextModel.value, editable = item.edit, imeAction = imeAction
            ) { column, str -> onTextChanged(when (column) {
                // Column 0 comes from the first field and yields a copy of the first-list item
                // with the new value. Any other column (settingsInputNew sends 1) yields a copy of
                // the lastList item. For example, typing "12" in the second field of row 2 passes
                // lastList[2].copy(value = "12"). The lists themselves are never changed here.
                0 -> firstList[index].copy(value = str)
                else -> lastList[index].copy(value = str)
            })
            }
            /** 分割线*/
            if (index != firstList.lastIndex) Divider(color = colorResource(id = R.color.color_bfbfbf), thickness = Dimens.instance.dp0_3)
        }
    }
}


/**
 * @param modifier 外层修饰
 * @param imageRes 图片资源 ID
 * @param texts 内容文本
 * @param spacing 图片和文本之间的间距
 */
@Composable
fun iconTextSpans(@DrawableRes imageRes: Int = 0, texts: List<Pair<String, SpanStyle>>, spacing: Dp = Dimens.instance.dp3, modifier: Modifier = Modifier.wrapContentSize()) {
    // spacing is the gap between image and text; when there is no image the Row has only the text
    // child, so the gap has no effect.
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(spacing), verticalAlignment = Alignment.CenterVertically) {
        // An imageRes of 0 means no image, so the row can be text only.
        if (imageRes != 0) Image(painter = painterResource(id = imageRes), contentDescription = "")
        Text(text = buildAnnotatedString {
            // Each pair is appended in list order under its own SpanStyle, so one Text line can
            // mix colours and sizes; an empty list gives empty text.
            for ((text, style) in texts) withStyle(style = style) { append(text) }
        })
    }
}

/**
 * Same layout as iconTextSpans but takes a ready Painter, so the icon is always drawn;
 * qualifiedMonitor uses this to swap icons by state without resource-id checks.
 */
@Composable
fun iconPainterTextSpans(icon: Painter, texts: List<Pair<String, SpanStyle>>, spacing: Dp = Dimens.instance.dp3, modifier: Modifier = Modifier.wrapContentSize()) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(spacing), verticalAlignment = Alignment.CenterVertically) {
        Image(painter = icon, contentDescription = "")
        Text(text = buildAnnotatedString { for ((text, style) in texts) withStyle(style = style) { append(text) } })
    }
}

/**
 * @param modifier 外层修饰
 * @param imageRes 图片资源 ID
 * @param text 内容文本
 * @param spacing 图片和文本之间的间距
 */
@Composable
fun iconText(
    @DrawableRes imageRes: Int = 0, text: String, style: TextStyle = TextStyle(color = ColorPalette.instance.defaultTextColor
        , fontSize = TextSizes.instance.sp12), spacing: Dp = Dimens.instance.dp3, modifier: Modifier = Modifier.wrapContentSize()
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(spacing), verticalAlignment = Alignment.CenterVertically) {
        // As in iconTextSpans, an imageRes of 0 leaves out the image and only the styled text is
        // shown.
        if (imageRes != 0) Image(painter = painterResource(id = imageRes), contentDescription = "")
        Text(text = text, style = style)
    }
}

/**
 * Painter form of iconText: the icon is always shown, followed by a single text in one style,
 * spaced by spacing.
 */
@Composable
fun iconPainterText(
    icon: Painter,
    text: String,
    style: TextStyle = TextStyle(color = ColorPalette.instance.defaultTextColor, fontSize = TextSizes.instance.sp12),
    spacing: Dp = Dimens.instance.dp3,
    modifier: Modifier = Modifier.wrapContentSize(),
) {
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically) {
        Image(painter = icon, contentDescription = "")
        Text(text = text, style = style)
    }
}

/***
 * 通用合格监视器布局
 * @param text 左端文案
 * @param state 合格状态
 * @param enabled 事件是否可用
 */
@Composable
fun qualifiedMonitor(
    text: String = "",
    style: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14),
    state: QualifiedState = QualifiedState.UNKNOWN,
    enabled: Boolean = true,
    passIconRes: Int = R.drawable.ic_k_select,
    failIconRes: Int = R.drawable.ic_k_un_select,
    modifier: Modifier = Modifier,
    onStateChange: (QualifiedState) -> Unit = {}
) {
    // With three children, SpaceBetween puts the label at the start, the PASS option in the middle
    // and the NG option at the end.
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text = text, style = style)
        // The PASS option's icon works like this: when enabled, it shows passIconRes if state is
        // PASS and failIconRes otherwise; when disabled, it shows the fixed ic_k_select_un /
        // ic_k_un_select_un pair. UNKNOWN therefore shows the unselected icon on both options. The
        // click is gated by enabled and only reports PASS; the icons change only once the caller
        // passes the new state back.
        iconPainterTextSpans(
            icon = if (enabled) if (state == QualifiedState.PASS) painterResource(passIconRes) else painterResource(failIconRes)
            else if (state == QualifiedState.PASS) painterResource(R.drawable.ic_k_select_un) else painterResource(R.drawable.ic_k_un_select_un),
            texts = listOf(Pair(stringResource(id = R.string.pass), SpanStyle(color = colorResource(id = R.color.dodger_blue_007AFF), fontSize = TextSizes.instance.sp14))),
            spacing = Dimens.instance.dp7, modifier = Modifier.wrapContentSize().clickable(enabled = enabled) { onStateChange(QualifiedState.PASS) }
        )
        // The NG option mirrors the PASS option: with state NG and enabled, this option shows
        // passIconRes while the PASS option shows failIconRes. Tapping an option that is already
        // selected still calls onStateChange with the same state.
        iconPainterTextSpans(
            icon = if (enabled) if (state == QualifiedState.NG) painterResource(passIconRes) else painterResource(failIconRes)
            else if (state == QualifiedState.NG) painterResource(R.drawable.ic_k_select_un) else painterResource(R.drawable.ic_k_un_select_un),
            texts = listOf(Pair(stringResource(id = R.string.ng), SpanStyle(color = colorResource(id = R.color.dodger_blue_007AFF), fontSize = TextSizes.instance.sp14))),
            spacing = Dimens.instance.dp7, modifier = Modifier.wrapContentSize().clickable(enabled = enabled) { onStateChange(QualifiedState.NG) }
        )
    }
}

/**
 * 数值设置布局
 * @param editable 控制文本是否可编辑
 */
@Composable
fun settingsInput(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    editable: Boolean = false,
    titleStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14),
    textStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    hint: String = stringResource(id = R.string.hint_please_enter),
    hintStyle: TextStyle = TextStyle(color = colorResource(id = R.color.color_909399), fontSize = TextSizes.instance.sp12, textAlign = TextAlign.Center),
    onTextChanged: (String) -> Unit
) {
    // The title sits at the start and the value at the end. editable swaps a bordered text field
    // for plain text within the same 73 to 100 dp width bounds and padding, so the row keeps its
    // shape in both modes.
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, style = titleStyle)
        if (editable) {
            val shape = RoundedCornerShape(Dimens.instance.dp5)
            // An edit reaches onTextChanged only when regexF finds a match somewhere in the new
            // value and the value is under 10 characters, so at most 9. Other edits are dropped
            // without a callback. The keyboard is numeric, and its action is always Next here,
            // unlike settingsInputNew, where it is a parameter.
            hintTextField(text = text,
                onValueChange = { if (regexF.containsMatchIn(it) && it.length < 10) onTextChanged(it) },
                modifier = Modifier.clip(shape).border(Dimens.instance.dp0_5, colorResource(id = R.color.color_909399), shape).widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100)
                    .wrapContentHeight().padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), hint = hint,
                leadingIcon = true, textStyle = textStyle, hintStyle = hintStyle,
                cursorBrush = Dimens.instance.dp2, keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next)
            )
        } else {
            // Read-only text is end-aligned, overriding the centre alignment of the default
            // textStyle, so it lines up with the end of the row.
            val newTextStyle = textStyle.copy(textAlign = TextAlign.End)
            Text(
                text = text, modifier = Modifier.widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100).wrapContentHeight()
                    .padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), style = newTextStyle
            )
        }
    }
}

/**
 * 数值设置布局
 * @param showPicker 是否显示可编辑区域
 */
@Composable
fun settingsInputDate(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    showPicker: Boolean,
    titleStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14),
    textStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    hint: String = "选择生产日期",
    hintStyle: TextStyle = TextStyle(color = colorResource(id = R.color.color_909399), fontSize = TextSizes.instance.sp12, textAlign = TextAlign.Center),
    onProductionDateClick: () -> Unit
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, style = titleStyle)
        // When showPicker is true, a bordered, tappable box with a tinted down arrow is drawn, and
        // a tap calls onProductionDateClick. This function only reports the tap; it opens no
        // picker and never changes text itself.
        if (showPicker) {
            val shape = RoundedCornerShape(Dimens.instance.dp5)
            // Width is bounded to 100 to 120 dp, wider than the numeric inputs, and the padding
            // matches the read-only branch so both modes line up.
            Row(modifier = Modifier.clip(shape).click(block = onProductionDateClick).border(Dimens.instance.dp0_5, colorResource(id = R.color.color_909399), shape)
                .widthIn(min = Dimens.instance.dp100, max = Dimens.instance.dp120).wrapContentHeight().padding(
                    start = Dimens.instance.dp10, end = Dimens.instance.dp8,
                    top = Dimens.instance.dp6, bottom = Dimens.instance.dp6
                ), horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5), verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty text shows the hint in hintStyle instead, so the box is never blank.
                if (text.isEmpty()) Text(text = hint, style = hintStyle) else Text(text = text, style = textStyle)
                Image(painter = painterResource(id = R.drawable.ic_k_arrow_down), contentDescription = "", colorFilter = ColorFilter.tint(
                    ColorPalette.instance.arrowTintColor
                ))
            }
        } else {
            // Without the picker, the value is shown end-aligned with the same width bounds and
            // padding as the box and takes no taps; an empty text shows nothing, not the hint.
            val newTextStyle = textStyle.copy(textAlign = TextAlign.End)
            Text(text = text, modifier = Modifier.widthIn(min = Dimens.instance.dp100, max = Dimens.instance.dp120).wrapContentHeight()
                .padding(
                    start = Dimens.instance.dp10, end = Dimens.instance.dp8,
                    top = Dimens.instance.dp6, bottom = Dimens.instance.dp6
                ), style = newTextStyle
            )
        }
    }
}

/**
 * Draws a row with a title and two values side by side, each either a numeric field or read-only
 * text. An edit reports column 0 for text or 1 for text2, together with the new string.
 */
@Composable
fun settingsInputNew(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    text2: String,
    editable: Boolean = false,
    titleStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14),
    textStyle: TextStyle = TextStyle(color = colorResource(id = R.color.black_333333), fontSize = TextSizes.instance.sp14, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
    hint: String = stringResource(id = R.string.hint_please_enter),
    hintStyle: TextStyle = TextStyle(color = colorResource(id = R.color.color_909399), fontSize = TextSizes.instance.sp12, textAlign = TextAlign.Center),
    imeAction: ImeAction = ImeAction.Next,
    onTextChanged: (Int, String) -> Unit
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        // The weights split the width 1 to 2, so the title takes a third and the two value slots
        // share the other two thirds.
        Text(modifier = Modifier.weight(1f), text = title, style = titleStyle)
        Row(modifier = Modifier.weight(2f), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
            // Both slots follow the same editable flag, so a row is either fully editable or fully
            // read-only.
            when (editable) {
                true -> {
                    val shape = RoundedCornerShape(Dimens.instance.dp5)
                    // This field uses the same filter as settingsInput, a regexF match and fewer
                    // than 10 characters, and otherwise gives no callback. Its column index 0
                    // marks the first value.
                    hintTextField(text = text,
                        onValueChange = { if (regexF.containsMatchIn(it) && it.length < 10) onTextChanged(0, it) },
                        modifier = Modifier.clip(shape).border(Dimens.instance.dp0_5, colorResource(id = R.color.color_909399), shape).widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100)
                            .wrapContentHeight().padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), hint = hint,
                        leadingIcon = true, textStyle = textStyle, hintStyle = hintStyle,
                        cursorBrush = Dimens.instance.dp2, keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number, imeAction = imeAction)
                    )
                }
                else -> {
                    // Read-only values stay centred whatever alignment the caller's textStyle had.
                    val newTextStyle = textStyle.copy(textAlign = TextAlign.Center)
                    Text(text = text, modifier = Modifier.widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100).wrapContentHeight().padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), style = newTextStyle)
                }
            }
            when (editable) {
                true -> {
                    val shape = RoundedCornerShape(Dimens.instance.dp5)
                    // The second field has an identical filter and keyboard and reports column 1,
                    // so columnDoubleSettingsInput updates the lastList item for it.
                    hintTextField(text = text2,
                        onValueChange = { if (regexF.containsMatchIn(it) && it.length < 10) onTextChanged(1, it) },
                        modifier = Modifier.clip(shape).border(Dimens.instance.dp0_5, colorResource(id = R.color.color_909399), shape).widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100)
                            .wrapContentHeight().padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), hint = hint,
                        leadingIcon = true, textStyle = textStyle, hintStyle = hintStyle,
                        cursorBrush = Dimens.instance.dp2, keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number, imeAction = imeAction)
                    )
                }
                else -> {
                    // The read-only second value is centred and sized like the first, so the two
                    // slots match whether or not the row is editable.
                    val newTextStyle = textStyle.copy(textAlign = TextAlign.Center)
                    Text(text = text2, modifier = Modifier.widthIn(min = Dimens.instance.dp73, max = Dimens.instance.dp100).wrapContentHeight().padding(horizontal = Dimens.instance.dp6, vertical = Dimens.instance.dp4), style = newTextStyle)
                }
            }
        }
    }
}
