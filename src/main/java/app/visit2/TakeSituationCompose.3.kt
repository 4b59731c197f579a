package app.visit2

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import appeal.ui.BasicTextFieldPlaceholder
import app.theme.ColorPalette
import app.theme.Dimens
import app.util.AppUtils
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import modifier.paddingVertical

/**
 * Lays out one row of cells. The callback receives the cell's index in list and its new text.
 */
@Composable
fun RowSnakeTextCompose(
    list: List<SnakeModel>,
    minCount: Int = 3,
    imeAction: ImeAction = ImeAction.Default,
    function: (Int, String) -> Unit = { _, _ -> },
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .paddingVertical(Dimens.instance.getDp2()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The first column gets weight 1.4 and the rest 1, so with three columns the first takes
        // 1.4/3.4 ≈ 41% of the width and each other ≈ 29%.
        list.forEachIndexed { idx, it ->
            SnakeTextCompose(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(if (idx == 0) 1.4f else 1f),
                model = it,
                imeAction = imeAction,
                function = {
                    function(idx, it)
                },
            )
        }
        // Fill the remaining slots so the row keeps at least minCount columns
        var restCount = minCount - list.size
        // When list.size is at least minCount, restCount is zero or negative and the range is
        // empty, so no spacer is added. Two items with minCount 3 add one spacer.
        for (a in 0..restCount - 1) {
            Spacer(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f),
            )
        }
    }
}
@Composable
fun SnakeTextCompose(
    modifier: Modifier = Modifier,
    model: SnakeModel,
    verticalPadding: Dp = Dimens.instance.getDp8(),
    imeAction: ImeAction = ImeAction.Default,
    function: (String) -> Unit = {},
) {
    if (model.edit) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
        ) {
            // Keyed on model.text, so a new text from the model replaces the local edit state.
            // Typing alone keeps it across recompositions.
            var inputText by remember(model.text) { mutableStateOf(model.text) }
            BasicTextFieldPlaceholder(
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.instance.getDp5()))
                    .border(
                        width = Dimens.instance.getDp0_5(),
                        color = ColorPalette.instance.getGray(),
                        shape = RoundedCornerShape(Dimens.instance.getDp5())
                    )
                    .paddingVertical(verticalPadding)
                    .widthIn(min = Dimens.instance.getDp73())
                    .wrapContentHeight(),
                value = inputText,
                onValueChange = { it2 ->
                    // Accept only input the pattern matches and shorter than 10 characters
                    if (AppUtils.getRegexF().containsMatchIn(it2)) {
                        // Allows at most 9 characters. A rejected value leaves inputText unchanged
                        // and skips the callback.
                        if (it2.length < 10) {
                            inputText = it2
                            function(inputText)
                        }
                    }
                },
                placeholder = {
                    Text(
                        text = model.hint,
                        modifier = Modifier.matchParentSize(),
                        style = model.textStyle.copy(
                            color = ColorPalette.instance.getGray(),
                        ),
                    )
                },
                textStyle = model.textStyle,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number,
                    imeAction = imeAction,
                ),
            )
        }
    } else {
        // Uses the same verticalPadding as the editable field.
        Text(
            modifier = modifier
                .then(Modifier.paddingVertical(verticalPadding)),
            text = model.text,
            style = model.textStyle,
        )
    }
}
