/*
 * Compose building blocks for a payment-password screen: labelled masked input rows, a stacked
 * list of them, a verification-code row with a resend action gated by a countdown, and a tab row
 * with indicators. Each input keeps a local MutableState seeded from the value the caller passes
 * in. An edit is accepted only when it passes RegexF and fits the length limit; the accepted text
 * is then stored and reported upward through a callback. Selection and countdown state stay with
 * the caller: the tab row only reports clicked indices, and the code row only reads countdown.
 */
package app.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

import app.R
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.RegexF
import appeal.ui.BasicTextFieldPlaceholder
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.VerSpacerLine
import modifier.clickNoEffect
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * Writing here triggers a recomposition, and the field then reads the new text back through
 * getValueText.
 */
fun setValueText(valueText: MutableState<String>, newValueText: String) {
    valueText.value = newValueText
}

fun getValueText(valueText: MutableState<String>) = valueText.value

@Composable
fun PasswordSettingInputCompose(
    modifier: Modifier = Modifier,
    title: String = "",
    value: String = "",
    hint: String = "",
    maxLength: Int = 6,
    titleStyle: TextStyle = TextStyle(
        color = ColorPalette.textBlack,
        fontSize = TextSizes.sp14
    ),
    valueStyle: TextStyle = TextStyle(
        color = ColorPalette.textBlack,
        fontSize = TextSizes.sp14
    ),
    hintStyle: TextStyle = TextStyle(
        color = ColorPalette.textHint2,
        fontSize = TextSizes.sp14
    ),
    valueChanged: (String) -> Unit = {},
) {
    // Arrangement.spacedBy puts a fixed dp25 gap between the title and the field, while weight(1f)
    // gives the field all remaining width.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp25)
    ) {
        Text(
            text = title,
            style = titleStyle
        )

        // Keyed on value, so the state is rebuilt whenever the caller passes a different value.
        // Between such changes, local edits survive recomposition even if the caller ignores
        // valueChanged.
        val valueText = remember(value) { mutableStateOf(value) }
        BasicTextFieldPlaceholder(
            value = getValueText(valueText),
            onValueChange = { text ->
                if (RegexF.containsMatchIn(text) && text.length <= maxLength) {
                    // Reached only when the text passes RegexF and is at most maxLength long. With
                    // the default 6, a seventh typed digit is dropped: the field keeps its 6
                    // characters and valueChanged is not called.
                    setValueText(valueText, text)
                    // The callback receives exactly the text just stored, so caller and field stay
                    // in step.
                    valueChanged(text)
                }
            },
            modifier = Modifier.weight(1f).wrapContentHeight(),
            textStyle = valueStyle,
            placeholder = {
                Text(text = hint, style = hintStyle)
            },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone),
            singleLine = true
        )
    }
}


@Composable
fun PasswordSettingInputLayout(
    list: List<PasswordSettingModel>,
    onTextChanged: (Int, String) -> Unit
) {
    Column(
        modifier = Modifier
            .background(ColorPalette.bgWhite)
            .paddingHorizontal(horizontal = Dimens.dp15)
            .fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The index is captured in each row's callback so the caller learns which model changed.
        // For example, editing the second row calls onTextChanged(1, text).
        list.forEachIndexed { index, it ->
            PasswordSettingInputCompose(
                modifier = Modifier.paddingVertical(vertical = Dimens.dp20)
                    .fillMaxWidth().wrapContentHeight().paddingHorizontal(horizontal = Dimens.dp8),
                title = it.title,
                value = it.pass,
                hint = it.hint,
                valueChanged = { text -> onTextChanged(index, text) }
            )
            // Dividers go only between rows: none after the last, none for a one-item list, and
            // nothing at all is drawn for an empty list.
            if (index != list.lastIndex) {
                HorSpacerLine(Dimens.dividerHeight)
            }
        }
    }

}

/**
 * Shows the phone number, a divider, and then one row holding a label, a code field limited to
 * codeLength characters (default 10) and a resend action whose text and clickability depend on
 * countdown. Typed code reaches the caller through onCodeTextChange, and taps on the enabled
 * resend action go to onClickSendCode.
 */
@Composable
fun SendVerificationCodeCompose(
    numberPhone: String,
    codeText: String,
    countdown: Int = 0,
    codeLength: Int = 10,
    onCodeTextChange: (String) -> Unit,
    onClickSendCode: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(ColorPalette.bgWhite)
            .paddingHorizontal(horizontal = Dimens.dp15)
            .fillMaxWidth().wrapContentHeight(),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = numberPhone,
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                .paddingVertical(vertical = Dimens.dp20).paddingHorizontal(horizontal = Dimens.dp8),
            style = TextStyle(
                color = ColorPalette.textBlack,
                fontSize = TextSizes.sp14
            )
        )
        HorSpacerLine(Dimens.dividerHeight)

        // IntrinsicSize.Min makes the row only as tall as its children's minimum intrinsic height,
        // rather than stretching to the available height.
        Row(
            modifier = Modifier.paddingHorizontal(horizontal = Dimens.dp8)
                .paddingVertical(vertical = Dimens.dp20)
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            Text(
                text = stringResource(R.string.verification_text),
                style = TextStyle(
                    color = ColorPalette.textBlack,
                    fontSize = TextSizes.sp14
                )
            )

            // This local state shadows the codeText parameter. It is rebuilt whenever the caller
            // passes a new code, and otherwise keeps local edits.
            val codeText = remember(codeText) { mutableStateOf(codeText) }
            BasicTextFieldPlaceholder(
                value = getCodeText(codeText),
                onValueChange = { text ->
                    if (RegexF.containsMatchIn(text) && text.length <= codeLength) {
                        // This uses the same filter as the password field but with codeLength.
                        // With the default of 10, an 11th character is rejected and the caller is
                        // not notified.
                        setCodeText(codeText, text)
                        onCodeTextChange(text)
                    }
                },
                textStyle = TextStyle(
                    color = ColorPalette.textBlack,
                    fontSize = TextSizes.sp14
                ),
                placeholder = {}
            )
            VerSpacerLine(color = ColorPalette.textHint2)
            // With countdown 0 or less, the re_send text is shown and clicks are enabled. With,
            // say, countdown 30, resend_text is formatted with 30 and clickNoEffect is disabled,
            // so taps do nothing until the caller lowers countdown to 0.
            Text(
                text = if (countdown <= 0) stringResource(R.string.re_send) else stringResource(
                    R.string.resend_text,
                    countdown
                ),
                style = TextStyle(
                    color = ColorPalette.textHint3,
                    fontSize = TextSizes.sp11,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.clickNoEffect(enabled = (countdown <= 0), onClick = { onClickSendCode() })
            )
        }

    }
}

/**
 * Read and write helpers for the code field's state, mirroring getValueText and setValueText.
 */
fun getCodeText(codeText: MutableState<String>) = codeText.value

fun setCodeText(codeText: MutableState<String>, newCodeText: String) {
    codeText.value = newCodeText
}
/**
 * Declared on RowScope so weight(1f) can split the row width equally among tabs. A click anywhere
 * in the column reports this tab's index. When the tab is not selected, a blank spacer of
 * indicatorSize takes the indicator's place, so every tab keeps the same height and the text does
 * not shift when selection moves.
 */
@Composable
fun RowScope.TabItemCompose(
    title: String,
    index: Int = 0,
    isSelected: Boolean,
    textStyle: TextStyle,
    indicatorSize: DpSize,
    indicatorColor: Color,
    indicatorRoundShape: RoundedCornerShape,
    onClickItem: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.click(block = { onClickItem(index) }).weight(1f)
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            style = textStyle
        )

        HeightSpacer(
            height = Dimens.dp2
        )
        if (isSelected) {
            Spacer(
                Modifier
                    .clip(indicatorRoundShape)
                    .background(indicatorColor)
                    .size(indicatorSize)
            )
        } else {
            Spacer(Modifier.size(indicatorSize))
        }
    }
}

/**
 * Builds each tab's style from whether its index equals currentIndex and delegates drawing to
 * TabItemCompose. A currentIndex outside the list, such as -1, leaves no tab selected.
 * indicatorColor defaults to selectedTextColor.
 */
@Composable
fun TabRowCompose(
    modifier: Modifier,
    list: List<String>,
    currentIndex: Int = 0,
    selectedTextColor: Color = ColorPalette.textBlue,
    unselectedTextColor: Color = ColorPalette.textUnselected,
    selectedBold: Boolean = true,
    selectedFontSize: TextUnit = TextSizes.sp14,
    indicatorSize: DpSize = DpSize(Dimens.indicatorWidth, Dimens.dp2),
    indicatorColor: Color = selectedTextColor,
    indicatorRoundShape: RoundedCornerShape = CircleShape,
    onSelectIndex: (Int) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        list.forEachIndexed { index, tab ->
            val isSelected = index == currentIndex
            // 文字样式
            val textStyle = if (isSelected) {
                TextStyle(
                    color = selectedTextColor,
                    fontSize = selectedFontSize,
                    fontWeight = if (selectedBold) FontWeight.Bold else FontWeight.Normal
                )
            } else {
                // Unselected tabs also use selectedFontSize, so changing the selection only
                // changes color and weight, never text size or tab layout.
                TextStyle(
                    color = unselectedTextColor,
                    fontSize = selectedFontSize,
                    fontWeight = FontWeight.Normal,
                )
            }
            // The click is only forwarded as onSelectIndex; the row changes nothing itself. The
            // highlight moves only when the caller recomposes this row with a new currentIndex.
            TabItemCompose(
                title = tab,
                isSelected = isSelected,
                index = index,
                textStyle = textStyle,
                indicatorSize = indicatorSize,
                indicatorColor = indicatorColor,
                indicatorRoundShape = indicatorRoundShape,
                onClickItem = { onSelectIndex(it) }
            )
        }
    }
}
