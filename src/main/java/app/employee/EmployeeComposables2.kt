/*
 * Builds the Compose pieces for employee screens: a confirmation dialog for adding a staff member,
 * a read-only labeled row, a single-line input row and a role card that shows a selection state.
 * None of the functions keep state of their own; each draws only from its parameters and reports
 * taps or typing through callbacks. The caller therefore owns the dialog visibility, the input
 * text and which role is selected. The two row composables build the same left label block sized
 * by weight, so rows given the same weight line their values up in one column.
 */
package app.employee

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

import appeal.ui.BasicTextFieldHint

import com.blankj.utilcode.util.ColorUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.IntroModel

import modifier.HeightSpacer
import modifier.WidthSpacer
import modifier.click
import modifier.paddingEnd

/**
 * 添加员工
 */
@Composable
fun AddStaffDialog(
    visible: Boolean,
    modifier: Modifier = Modifier
        .fillMaxWidth(0.8f)
        .clip(ShapeTheme.shape5)
        .background(ColorPalette.whiteAlias)
        .padding(horizontal = Dimens.dp20, vertical = Dimens.getPadding()),
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Visibility is controlled only by the caller. When visible becomes false the Dialog leaves
    // composition, so onConfirm does not close the dialog by itself and the caller must change
    // visible after handling it.
    if (visible) {
        // A tap outside the dialog or the back key calls onDismissRequest, the same callback as
        // the cancel button, so the caller cannot tell these exits apart.
        Dialog(onDismissRequest = onDismissRequest) {
            // The modifier parameter is used as the whole column modifier. A caller who passes its
            // own modifier replaces the default width fraction, clip, background and padding
            // instead of adding to them.
            Column(
                modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Dialog heading that asks the user to confirm adding the staff member.
                Text(
                    text = "确认添加吗?",
                    style = TextStyle(
                        color = ColorPalette.argb4279769112,
                        fontSize = TextSizes.sp20,
                        fontWeight = FontWeight.Bold
                    )
                )
                HeightSpacer(Dimens.dp20)
                // fillMaxWidth makes this text span the column, so its wrapped lines start at the
                // left edge. Without it, the column's center alignment would center a narrower
                // text block.
                Text(
                    "该手机号为示例品牌业务员手机号，添加后，该示例品牌业务员可对订单操作接单、配送、扫码核销。",
                    modifier = Modifier
                        .fillMaxWidth(),
                    style = TextStyle(
                        color = ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Normal
                    )
                )
                HeightSpacer(Dimens.dp29)
                // spacedBy sets the gap between the two buttons, and each button has weight 1, so
                // they split the remaining width equally.
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp20),
                ) {
                    // The modifier order matters here. clip comes before click, so the ripple
                    // stays inside the pill shape. padding comes after click, so the vertical
                    // padding is part of the tappable area.
                    Text(
                        "取消",
                        modifier = Modifier
                            .weight(1f)
                            .clip(CircleShape)
                            .border(
                                width = Dimens.getBorderWidth(),
                                color = ColorPalette.argb4284703334,
                                shape = CircleShape
                            )
                            .click { onDismissRequest.invoke() }
                            .padding(vertical = Dimens.getSpacingTop()),
                        style = TextStyle(
                            color = ColorPalette.argb4284703334,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Filled counterpart of the cancel button. It only calls onConfirm and leaves
                    // closing the dialog to the caller.
                    Text(
                        "确认",
                        modifier = Modifier
                            .weight(1f)
                            .clip(CircleShape)
                            .background(ColorPalette.argb4293066779)
                            .click { onConfirm.invoke() }
                            .padding(vertical = Dimens.getSpacingTop()),
                        style = TextStyle(
                            color = ColorPalette.whiteAlias,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

/**
 * Read-only labeled row. The left block (icon, title and a spacer) has the given weight and the
 * right block has weight 1, so the default 0.5 gives the label 0.5 / 1.5, one third of the width,
 * and the value two thirds. An empty value shows placeholder in placeholderStyle instead. The
 * trailing arrow is always drawn. No click handler is attached here, so any tap behavior must come
 * from the modifier passed in.
 */
@Composable
fun EmployeeCompose(
    icon: Painter,
    title: String,
    value: String = "",
    titleStyle: TextStyle = TextStyle(
        color = colorResource(R.color.black_333333),
        fontSize = TextSizes.sp14,
    ),
    valueStyle: TextStyle = TextStyle(
        color = colorResource(com.valtaza.network.R.color.black),
        fontSize = TextSizes.sp16,
    ),
    placeholder: String = "",
    placeholderStyle: TextStyle = TextStyle(
        color = colorResource(R.color.color_eee),
        fontSize = TextSizes.sp12,
    ),
    weight: Float = 0.5f,
    modifier: Modifier = Modifier
) {
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier
                .weight(weight)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(painter = icon, contentDescription = "")
            WidthSpacer(Dimens.dp3)
            androidx.compose.material.Text(
                text = title,
                style = titleStyle
            )
            WidthSpacer(Dimens.getSpacerWidth())
        }
        Row(
            modifier = Modifier
                .weight(1.0f)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The text carries weight inside the right block. Weighted children are measured after
            // unweighted ones, so the arrow keeps its full size, and a long value wraps instead of
            // pushing the arrow out.
            androidx.compose.material.Text(
                text = value.ifEmpty { placeholder },
                style = if (value.isEmpty()) placeholderStyle else valueStyle,
                modifier = Modifier
                    .weight(1.0f)
                    .wrapContentHeight()
            )
            Image(
                painter = painterResource(id = R.mipmap.ic_arrow_right),
                contentDescription = "",
                colorFilter = ColorFilter.tint(colorResource(id = R.color.color_666))
            )
        }

    }
}

/**
 * Editable counterpart of EmployeeCompose with the same label layout and weight split. The text is
 * owned by the caller. Each accepted keystroke goes out through onValueChange, and the field only
 * changes when the caller passes the new string back as value.
 */
@Composable
fun EmployeeInputCompose(
    icon: Painter,
    title: String,
    value: String = "",
    titleStyle: TextStyle = TextStyle(
        color = colorResource(R.color.black_333333),
        fontSize = TextSizes.sp14,
    ),
    valueStyle: TextStyle = TextStyle(
        color = colorResource(com.valtaza.network.R.color.black),
        fontSize = TextSizes.sp16,
    ),
    maxLength: Int = 10,//最多可输入长度
    placeholder: String = "",
    placeholderStyle: TextStyle = TextStyle(
        color = colorResource(R.color.color_eee),
        fontSize = TextSizes.sp12,
    ),
    options: KeyboardOptions = KeyboardOptions.Default,
    weight: Float = 0.5f,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier
                .weight(weight)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(painter = icon, contentDescription = "")
            WidthSpacer(Dimens.dp3)
            androidx.compose.material.Text(
                text = title,
                style = titleStyle
            )
            WidthSpacer(Dimens.getSpacerWidth())
        }
        // The TextFieldValue is rebuilt from the plain string on every recomposition with the
        // selection at value.length, so the cursor is put back after the last character even if
        // the user moved it. Edits longer than maxLength are dropped whole, not cut down. With
        // maxLength 10, pasting 12 characters into an empty field calls nothing, and the field
        // keeps its old text.
        BasicTextFieldHint(
            TextFieldValue(text = value, selection = TextRange(value.length)),
            { if (it.length <= maxLength) onValueChange.invoke(it) },
            modifier = Modifier
                .weight(1.0f)
                .wrapContentHeight()
                .align(Alignment.CenterVertically),
            hint = placeholder,
            keyboardOptions = options,
            singleLine = true,
            textStyle = valueStyle,
            placeholderTextStyle = placeholderStyle,
            paddingTop = Dimens.dp3,
            cursorBrush = SolidColor(colorResource(id = com.valtaza.network.R.color.black)),
        )
    }
}

/**
 * 员工角色复选组件
 */
@Composable
fun EmployeeRoleItemSelectCompose(
    roleName: String,
    roleDes: List<IntroModel>,
    selected: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Role card. The selected flag changes only the background and the trailing icon. No click
    // handling is attached here, so toggling the selection is left to the caller through the
    // modifier. selected defaults to true.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The background is chosen per recomposition from selected: a palette color when selected
        // and plain white otherwise. The padding is applied after the background, so the color
        // fills the padded area too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    if (selected) {
                        ColorPalette.argb4294964725
                    } else {
                        Color.White
                    }
                )
                .padding(horizontal = Dimens.getPadding(), vertical = Dimens.dp20),
            verticalArrangement = Arrangement.spacedBy(Dimens.getListSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The role name carries weight 1 so the selection icon is pinned to the end of the
                // header row.
                androidx.compose.material.Text(
                    text = roleName,
                    modifier = Modifier.weight(1.0f),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = TextSizes.sp16,
                    )
                )
                Image(
                    painter = painterResource(id = if (selected) R.mipmap.ic_role_selected else R.mipmap.ic_role_unselected),
                    contentDescription = ""
                )
            }


            // All description parts are joined into one annotated string. With several IntroModel
            // entries, their contents run together with no separator, so any spacing or line
            // breaks must already be inside content. paddingEnd keeps the wrapped lines from
            // reaching the right edge of the card.
            androidx.compose.material.Text(
                text = buildAnnotatedString {
                    // Base span style shared by every segment. Segments that have their own color
                    // change only the color, so size stays the same across the text.
                    val descStyle = SpanStyle(
                        color = colorResource(R.color.color_eee),
                        fontSize = TextSizes.sp12,
                    )
                    roleDes.forEach {
                        withStyle(
                            style = if (it.color.isEmpty()) {
                                descStyle
                            } else {
                                descStyle.copy(color = Color(ColorUtils.string2Int(it.color)))
                            }
                        ) {
                            append(it.content)
                        }
                    }
                },
                modifier = Modifier
                    .paddingEnd(Dimens.dp35)
                    .fillMaxWidth()
            )
        }
    }
}
