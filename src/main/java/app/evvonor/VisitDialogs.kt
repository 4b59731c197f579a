/*
 * Provides the dialog and row composables for the visit screens. DelPictureDialog wraps TipContent
 * in a Dialog drawn as a rounded card with a gradient at the top. It wires the dialog's dismiss
 * callback to the left button and its optional onCancel to the right button. InputSkuNumberCompose
 * shows a SKU title beside a numeric field that keeps its own text state, seeded from sku.number,
 * and reports only edits that pass its filter. LabelQualifiedCompose stacks labels on the left and
 * shows a pass or fail icon on the right unless the state is UNKNOWN.
 */
package app.evvonor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.QualifiedState
import appeal.ui.BasicTextFieldPlaceholder
import app.visit.SitpSku
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import app.util.regexF

/**
 * 显示删除图片弹框
 * @param show Boolean：是否显示弹框
 * @param title String：弹窗标题
 * @param onCancel (() -> Unit)?：点击右侧按钮
 * @param onDismissRequest () -> Unit：关闭弹框，也用于点击左侧按钮
 */
@Composable
fun DelPictureDialog(
    show: Boolean, title: String, onCancel: (() -> Unit)? = null,
    onDismissRequest: () -> Unit
) {
    // Nothing is composed while show is false. The caller must set show to false itself inside
    // onDismissRequest, because the Dialog never changes that flag.
    if (show) {
        val localDensity = LocalDensity.current
        // Brush coordinates are pixels while the height is a Dp, so it is converted with the
        // current density; for example, 100dp at density 2.75 gives an endY of 275f.
        val gradientEndPoint = with(localDensity) { Dimens.dialogGradientHeight.toPx() }
        Dialog(onDismissRequest = onDismissRequest) {
            // The colour runs from dialogGradientStart at the top to surface at endY, and the
            // brush clamps below that, so the rest of the card stays surface colour. Clip comes
            // first so the background is drawn inside the rounded corners.
            val modifier: Modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dialogCornerRadius))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            ColorPalette.dialogGradientStart,
                            ColorPalette.surface
                        ),
                        startY = 0f,
                        endY = gradientEndPoint
                    )
                )
                .padding(
                    horizontal = Dimens.dialogPaddingHorizontal,
                    vertical = Dimens.dialogPaddingVertical
                )
            // onDismissRequest is passed as TipContent's onConfirm, so the left button closes the
            // dialog the same way a back press or outside tap does. onCancel drives the right
            // button; when it is null, tapping that button does nothing.
            TipContent(modifier, title, onDismissRequest, onCancel)
        }
    }
}

/**
 * Sku数量输入视图
 * @param modifier Modifier：布局样式
 * @param sku SitpSku：sku数据
 * @param textStyle TextStyle：左侧标题文字样式
 * @param inputTextStyle TextStyle：输入框内容样式
 * @param onNumberChange Function1<String,Unit>：检测输入变化
 */
@Composable
fun InputSkuNumberCompose(
    modifier: Modifier = Modifier, sku: SitpSku, textStyle: TextStyle = TextStyle(
        color = ColorPalette.bodyText,
        fontSize = TextSizes.skuTextSize,
        fontWeight = FontWeight.Normal
    ), inputTextStyle: TextStyle = TextStyle(
        color = ColorPalette.bodyText,
        fontSize = TextSizes.skuTextSize,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    ), onNumberChange: (String) -> Unit = {}
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = sku.title, style = textStyle)
        // The state is keyed on sku.number. When the caller supplies a different number, the local
        // text resets to it; otherwise typed text survives recomposition even if the caller never
        // writes it back into sku.
        var input by remember(sku.number) { mutableStateOf(sku.number) }
        // This local modifier shadows the parameter, which is applied only to the outer Row. An
        // editable SKU gets a rounded outlined box with vertical padding, while a disabled one
        // keeps only the minimum width and has no frame.
        val modifier = if (sku.isEnable) {
            Modifier
                .clip(RoundedCornerShape(Dimens.smallGap))
                .border(Dimens.borderWidth, ColorPalette.outline, RoundedCornerShape(Dimens.smallGap))
                .paddingVertical(Dimens.inputPaddingVertical)
                .widthIn(Dimens.inputMinWidth)
                .wrapContentHeight()
        } else Modifier
            .widthIn(Dimens.inputMinWidth)
            .wrapContentHeight()
        // The Number keyboard has a Next action, so the IME offers to move focus to the following
        // field.
        val keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        )
        BasicTextFieldPlaceholder(
            value = input,
            onValueChange = { text: String ->
                if (regexF.containsMatchIn(text) && text.length < 10) {
                    input = text
                    onNumberChange(input)
                }
            },
            modifier = modifier,
            enabled = sku.isEnable,
            textStyle = inputTextStyle,
            placeholder = {
                androidx.compose.material.Text(
                    text = sku.hint,
                    modifier = Modifier.wrapContentSize(), style = inputTextStyle.copy(color = ColorPalette.outline)
                )
            },
            keyboardOptions = keyboardOptions
        )
    }
}


/**
 * 左侧标签列表与右侧合格状态图标
 * @param modifier Modifier：布局样式
 * @param list List<String>：左侧标签内容
 * @param qualifiedState QualifiedState：右侧合格状态，UNKNOWN 时不显示图标
 * @param style TextStyle：左侧标签字体样式
 */
@Composable
fun LabelQualifiedCompose(
    modifier: Modifier = Modifier, list: List<String> = emptyList(),
    qualifiedState: QualifiedState = QualifiedState.UNKNOWN,
    style: TextStyle = TextStyle(
        color = ColorPalette.labelText,
        fontSize = TextSizes.labelTextSize
    )
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the label column all the width the icon does not use. This keeps the
        // icon at the right edge and makes long labels wrap instead of pushing the icon out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.smallGap),
            horizontalAlignment = Alignment.Start
        ) {
            // Each string becomes its own Text, spaced by smallGap. An empty list leaves the
            // column empty, but it still takes the width.
            list.forEach { androidx.compose.material.Text(text = it, style = style) }
        }
        if (qualifiedState != QualifiedState.UNKNOWN) {
            // Only NG selects the unqualified icon; every other state that is not UNKNOWN shows
            // the qualified icon.
            val imageId =
                if (qualifiedState == QualifiedState.NG) R.mipmap.icon_title_unqualified else R.mipmap.icon_title_qualified
            Image(
                painter = painterResource(id = imageId),
                contentDescription = "",
                modifier = Modifier
                    .wrapContentSize()
            )
        }
    }
}

/**
 * Lays out a title above two buttons of equal width. The left, outlined button shows
 * took_photo_again and calls onConfirm, and the right, filled button shows delete_review and calls
 * onCancel. Either callback may be null, in which case its button still renders but tapping it
 * does nothing.
 */
@Composable
fun TipContent(
    modifier: Modifier = Modifier, title: String, onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val textStyle: TextStyle = TextStyle(
            color = ColorPalette.titleText,
            fontSize = TextSizes.tipTextSize,
            lineHeight = TextSizes.tipLineHeight
        )

        // The title is inset horizontally and from the top, while the buttons below use the full
        // width of the Column.
        val modifierText = Modifier
            .paddingHorizontal(Dimens.titlePaddingHorizontal)
            .paddingTop(Dimens.titlePaddingTop)
        androidx.compose.material.Text(text = title, modifier = modifierText, style = textStyle)
        HeightSpacer(Dimens.titleSpacing)
        // The integer form sets each corner to 20 percent of the shorter side, so the corner
        // rounding scales with the button height rather than using a fixed Dp.
        val roundedCornerShape = RoundedCornerShape(20)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.buttonSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) on both buttons splits the row equally once buttonSpacing is taken out.
            // Clip comes before click so the touch feedback follows the rounded shape, and the
            // border comes before padding so the padding sits inside the outline.
            androidx.compose.material.Text(
                text = stringResource(R.string.took_photo_again), modifier = Modifier
                    .weight(1f)
                    .clip(roundedCornerShape)
                    .click {
                        onConfirm?.invoke()
                    }
                    .border(Dimens.borderWidth, ColorPalette.outlinedButton, roundedCornerShape)
                    .padding(vertical = Dimens.buttonPaddingVertical),
                style = TextStyle(
                    color = ColorPalette.outlinedButton,
                    fontSize = TextSizes.tipTextSize,
                    textAlign = TextAlign.Center
                )
            )
            // This button is filled with filledButton as a background instead of a border, and its
            // text uses the surface colour.
            androidx.compose.material.Text(
                text = stringResource(R.string.delete_review), modifier = Modifier
                    .weight(1f)
                    .clip(roundedCornerShape)
                    .click {
                        onCancel?.invoke()
                    }
                    .background(ColorPalette.filledButton)
                    .paddingVertical(Dimens.buttonPaddingVertical),
                style = TextStyle(
                    color = ColorPalette.surface,
                    fontSize = TextSizes.tipTextSize,
                    textAlign = TextAlign.Center
                ),
            )
        }
    }
}
