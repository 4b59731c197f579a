/*
 * Renders an editable allocation table. For each user in an Allocate state it shows a numbered row
 * with avatar and name, then one row per award with read-only counts and a minus/text/plus stepper
 * that edits num_change. Edits never change state here: every stepper tap or typed change flows up
 * through nested onValueChange lambdas. ListCompose adds the user index and ItemAwardCompose the
 * award index, so AllocateCompose receives (user index, award index, new text, delta), where delta
 * is the old num_change minus the new value. The caller must apply the change and recompose with
 * updated state for the numbers on screen to move.
 */
package allocation.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import app.dialog.model.AloneDialogItem
import app.dialog.model.AloneLabelCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.booleanOrDefault
import app.util.intOrDefault
import app.util.intText
import app.util.intToStringOr
import app.util.intValueOr
import app.util.nullToDefaultInt
import app.util.stringOrEmpty
import appeal.ui.BasicTextFieldPlaceholder
import androidx.compose.material.Divider
import com.valtaza.agent.modules.Award
import com.valtaza.agent.modules.OfficeUser
import modifier.LoadHttpImage
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import java.math.BigDecimal

/**
 * Nothing is drawn inside the column when updatedList is empty. Otherwise the list gets a white,
 * full-width background with vertical padding, and filter and onValueChange pass through unchanged
 * to every award input.
 */
@Composable
fun AllocateCompose(
    modifier: Modifier = Modifier,
    state: Allocate,
    filter: (String) -> Boolean = { true },
    onValueChange: (Int, Int, String, Int) -> Unit,
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        if (state.updatedList.isNotEmpty()) {

            ListCompose(
                modifier = Modifier.background(ColorPalette.instance.whiteAlias()).fillMaxWidth()
                    .paddingVertical(Dimens.instance.dp15),
                list = state.updatedList,
                filter = filter,
                onValueChange = onValueChange
            )

        }


    }


}

/**
 * Text field whose content is owned entirely by the caller: it shows value, and an edit reaches
 * onTextChange only when filter accepts the new text. A rejected edit is therefore dropped, and
 * the field keeps showing the old value. The placeholder is drawn only while value is empty, and
 * the default modifier supplies the rounded, bordered, padded box.
 */
@Composable
fun InputNotStateText(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .clip(ShapeTheme.shape8)
        .background(ColorPalette.instance.argb4294901503) // 输入框背景色
        .border(
            width = Dimens.instance.dp0_5,
            color = ColorPalette.instance.argb4293128447,
            shape = ShapeTheme.shape8
        )
        .padding(Dimens.instance.dp5),
        value: String,
        onTextChange: (String) -> Unit,
        filter: (String) -> Boolean = { true },
        enabled: Boolean = true,
        readOnly: Boolean = false,

        textStyle: TextStyle = TextStyle(
            color = ColorPalette.instance.argb4278190104,
            fontSize = TextSizes.instance.sp16,
            fontWeight = FontWeight.Normal,
        ),
        placeholder: String = "",
        placeholderStyle: TextStyle = TextStyle(
            color = ColorPalette.instance.argb4290690750,
            fontSize = TextSizes.instance.sp16,
            fontWeight = FontWeight.Normal,
        ),
        visualTransformation: VisualTransformation = VisualTransformation.None,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        keyboardActions: KeyboardActions = KeyboardActions.Default,
        singleLine: Boolean = true,
        maxLines: Int = if (singleLine) {
            // With singleLine true, maxLines defaults to 1; otherwise it is unbounded
            // (Int.MAX_VALUE).
            1
        } else {
            Int.MAX_VALUE
        },
        minLines: Int = 1,
        cursorBrush: Brush = SolidColor(Color.Black),
        interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    BasicTextFieldPlaceholder(
        value = value,
        onValueChange = {
            if (filter(it)) {
                onTextChange(it)
            }
        },
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        placeholder = {
            if (value.isEmpty()) {
                // 显示占位符
                Text(text = placeholder, style = placeholderStyle)
            }
        },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        cursorBrush = cursorBrush,
        interactionSource = interactionSource
    )
}

/**
 * One award row holding the name, allotted plus locked count, num and awarded_num, then a stepper
 * editing num_change. Each change is reported as onValueChange(index, new text, old num_change
 * minus new value). For example, with num_change 3, minus sends ("2", 1), plus sends ("4", -1) and
 * typing "8" sends ("8", -5).
 */
@Composable
fun ItemAwardCompose(
    modifier: Modifier = Modifier,
    state: Award,
    index: Int,
    throttleMillis: Long = 100,

    signStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4286151033,
        fontSize = TextSizes.instance.sp14
    ),

    numberStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4278190080,
        fontSize = TextSizes.instance.sp12,
        textAlign = TextAlign.Center
    ),

    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),

    filter: (String) -> Boolean = { true },

    onValueChange: (Int, String, Int) -> Unit,
) {

    // Both flags gate the click handlers and dim their sign to 30% alpha when false; the text
    // field between them stays editable either way, since enabled is left at its default.
    val reduceEnable = state.reduceEnable.booleanOrDefault()
    val addEnable = state.addEnable.booleanOrDefault()

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = state.name.stringOrEmpty(),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp12,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
        )

        // Shows the sum of allotted_num and lock_num as one figure, e.g. 4 allotted and 2 locked
        // shows 6.
        Text(
            text = (state.allotted_num.intOrDefault() + state.lock_num.intOrDefault()).intText(),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp12,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )

        Text(
            text = state.num.intToStringOr("0"),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp12,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )

        Text(
            text = state.awarded_num.intToStringOr("0"),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = ColorPalette.instance.argb4278190104,
                fontSize = TextSizes.instance.sp12,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )

        // Weight 1.8 against the four 1f text columns matches the last-column weight used by
        // ListHeaderCompose. IntrinsicSize.Min height lets the button boxes fillMaxHeight to the
        // text field's height.
        Row(
            modifier = Modifier.weight(1.8f).height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // Decrement computes num_change minus 1 (missing counts as 0) and reports it only when
            // the result is not below zero. At num_change 0 the result -1 is discarded and no
            // callback fires; otherwise the delta sent is 1 because the value drops by one.
            Box(
                modifier = Modifier.click(
                    onClick = {
                        val value = BigDecimal.valueOf(state.num_change.nullToDefaultInt(0).toLong())
                        val minus = value.minus(BigDecimal.ONE)
                        // 不允许减到负数
                        if (minus >= BigDecimal.ZERO) {
                            onValueChange(index, minus.toString(), 1)
                        }
                    },
                    duration = throttleMillis,
                    enabled = reduceEnable
                ).weight(1f).fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                Text("-", style = signStyle.copy(color = if (reduceEnable) signStyle.color.copy(alpha = 1.0f) else signStyle.color.copy(alpha = 0.3f)))
            }

            Box(
                modifier = Modifier.weight(2f)
                    .fillMaxHeight()
                    .clip(ShapeTheme.shape8)
                    .background(ColorPalette.instance.argb4294111986),
                contentAlignment = Alignment.TopStart
            ) {
                // Typed text is reported with delta = current num_change (0 if missing) minus the
                // typed number. Empty text counts as 0, so clearing a field holding 5 sends ("",
                // 5). Text that does not parse as Int returns without any callback. The raw text,
                // not a normalised number, is what gets passed up.
                InputNotStateText(
                    modifier = Modifier.fillMaxWidth().paddingVertical(Dimens.instance.dp3).paddingHorizontal(Dimens.instance.dp2),
                    value = state.num_change.intToStringOr("0"),
                    onTextChange = {
                        val temp = state.num_change.intValueOr(0) - ((if (it.isEmpty()) "0" else it).toIntOrNull() ?: return@InputNotStateText)
                        onValueChange(index, it, temp)
                    },
                    filter = filter,
                    textStyle = numberStyle,
                    placeholder = "",
                    keyboardOptions = keyboardOptions,
                    singleLine = true,
                    maxLines = 1,
                )

            }
            // Increment has no upper bound in this code; only addEnable stops it. num_change 3
            // sends ("4", -1).
            Box(
                modifier = Modifier.click(
                    onClick = {
                        val current = BigDecimal.valueOf(state.num_change.nullToDefaultInt(0).toLong())
                        val value = current.plus(BigDecimal.ONE)

                        onValueChange(index, value.toString(), -1)
                    },
                    duration = throttleMillis,
                    enabled = addEnable
                ).weight(1f).fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                Text("+", style = signStyle.copy(color = if (addEnable) signStyle.color.copy(alpha = 1.0f) else signStyle.color.copy(alpha = 0.3f)))
            }

        }

    }

}

/**
 * Lays out every user with 12 dp gaps and a divider after each one, the last included. The
 * per-user callback is wrapped so the user's position in list is prepended, turning (award index,
 * text, delta) into (user index, award index, text, delta).
 */
@Composable
fun ListCompose(
    modifier: Modifier = Modifier,
    list: List<OfficeUser>,
    filter: (String) -> Boolean = { true },
    onValueChange: (Int, Int, String, Int) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp12),
        horizontalAlignment = Alignment.Start
    ) {
        list.forEachIndexed { index, user ->
            ListItemCompose(
                modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.instance.dp10),
                state = user,
                index = index,
                filter = filter,
                onValueChange = { i, value, change ->
                    onValueChange(index, i, value, change)
                }
            )

            Divider(color = ColorPalette.instance.argb4291611852, thickness = Dimens.instance.dp0_5)
        }
    }
}

/**
 * Header row of centred column titles. The final label is weighted 1.8 and the rest 1, so with
 * five labels they line up over ItemAwardCompose's five columns.
 */
@Composable
fun ListHeaderCompose(
    modifier: Modifier = Modifier,
    state: List<String>,
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        state.forEachIndexed { i, value ->
            Text(
                text = value,
                modifier = Modifier.weight(if(i == state.lastIndex) 1.8f else 1f),

                style = TextStyle(
                    color = ColorPalette.instance.argb4278190104,
                    fontSize = TextSizes.instance.sp12,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * One user block: a header row with a 1-based position (index 0 shows "1"), avatar and name,
 * followed by one ItemAwardCompose per award. Each award's position in award_list becomes its
 * index, and onValueChange is forwarded unchanged.
 */
@Composable
fun ListItemCompose(
    modifier: Modifier = Modifier,
    state: OfficeUser,
    index: Int,
    filter: (String) -> Boolean = { true },
    onValueChange: (Int, String, Int) -> Unit,
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp12),
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10)
        ) {

            Text(
                text = (index + 1).toString(),
                style = TextStyle(
                    color = ColorPalette.instance.argb4278190104,
                    fontSize = TextSizes.instance.sp12,
                    fontWeight = FontWeight.Normal
                )
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp6)
            ) {

                // A null or empty picture uses the bundled launcher icon directly. Otherwise the
                // URL is loaded with the same icon as placeholder, and both cases are clipped to a
                // 28 dp circle.
                if (state.picture.isNullOrEmpty()) {
                    Image(
                        painter = painterResource(id = com.valtaza.network.R.mipmap.ic_launcher),
                        contentDescription = "",
                        modifier = Modifier.size(Dimens.instance.dp28).clip(CircleShape),
                    )
                } else {
                    LoadHttpImage(
                        any = state.picture,
                        modifier = Modifier.size(Dimens.instance.dp28).clip(CircleShape),
                        placeholderRes = com.valtaza.network.R.mipmap.ic_launcher
                    )
                }

                Text(
                    text = state.name,
                    style = TextStyle(
                        color = ColorPalette.instance.argb4278190104,
                        fontSize = TextSizes.instance.sp12,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

        }

        val awardList = state.award_list
        // A null or empty award_list leaves the user with only the header row.
        if (!awardList.isNullOrEmpty()) {
            awardList.forEachIndexed { i, item ->
                ItemAwardCompose(
                    modifier = Modifier.fillMaxWidth(),
                    state = item,
                    index = i,
                    filter = filter,
                    onValueChange = onValueChange
                )
            }
        }
    }
}

/**
 * Spreads the statistic labels evenly across the row, each sized to its own content.
 */
@Composable
fun RowAllocationStatisticsCompose(
    modifier: Modifier = Modifier,
    state: List<AloneDialogItem>,
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        state.forEach { item ->
            AloneLabelCompose(modifier = Modifier.wrapContentSize(), state = item)
        }
    }
}
