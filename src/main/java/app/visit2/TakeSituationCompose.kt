package app.visit2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import app.theme.ColorPalette
import app.theme.Dimens
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * The default padding placed before clip and background acts as an outer margin, and the padding
 * after them is inner spacing on the white rounded card. Passing any modifier replaces this whole
 * chain.
 */
@Composable
fun ArrangeNoodlesCollaborativeVisitsCompose(
    modifier: Modifier = Modifier
        .paddingHorizontal(Dimens.instance.dp5)
        .paddingVertical(Dimens.instance.dp5)
        .clip(RoundedCornerShape(Dimens.instance.dp15))
        .background(Color.White)
        .paddingHorizontal(Dimens.instance.dp15)
        .fillMaxWidth()
        .wrapContentHeight(),
    adapterVisit: @Composable ColumnScope.() -> Unit,
    adapterCoVisit: @Composable ColumnScope.() -> Unit,
) {
    // adapterVisit always renders above adapterCoVisit in the same column.
    Column(modifier = modifier) {
        adapterVisit()
        adapterCoVisit()
    }
}

/**
 * The default modifier matches ArrangeNoodlesCollaborativeVisitsCompose. Passing a modifier drops
 * the margin, clip and background.
 */
@Composable
fun ArrangeNoodlesCompose(
    modifier: Modifier = Modifier
        .paddingHorizontal(Dimens.instance.dp5)
        .paddingVertical(Dimens.instance.dp5)
        .clip(RoundedCornerShape(Dimens.instance.dp15))
        .background(Color.White)
        .paddingHorizontal(Dimens.instance.dp15)
        .fillMaxWidth()
        .wrapContentHeight(),
    adapter: @Composable ColumnScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier) {
        adapter()
        content()
    }
}

@Composable
fun ColumnSnakeTextCompose(
    modifier: Modifier = Modifier,
    list: List<List<SnakeModel>>,
    function: (headLabelIndex: Int, raceIndex: Int, value: String) -> Unit = { _, _, _ -> },
) {
    // The caller's modifier styles the Card, not the inner Column.
    Card(
        modifier = modifier, shape = RoundedCornerShape(Dimens.instance.dp15),
        backgroundColor = Color.White,
        elevation = Dimens.instance.dp3,
    ) {
        Column(modifier = Modifier
            .background(ColorPalette.instance.argb4294967295)
            .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp5)
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // An empty list renders an empty card with no rows and no dividers.
            list.forEachIndexed { rIndex, values ->
                // The last row finishes input, every other row moves on to the next one
                val imeAction = when (list.size - 1) {
                    rIndex -> {
                        ImeAction.Done
                    }
                    else -> {
                        ImeAction.Next
                    }
                }
                // The callback receives the column index first and the row index second, as
                // (headLabelIndex, raceIndex).
                RowSnakeTextCompose(list = values,
                    imeAction = imeAction
                ) { cIndex, value ->
                    function.invoke(cIndex, rIndex, value)
                }

                // Dividers go only between rows, so none follows the last row.
                if (rIndex != (list.size - 1)) {
                    HorSpacerLine(heightSpace = Dimens.instance.dp0_3,
                        bgColor = ColorPalette.instance.argb4294375158)
                }
            }

        }
    }
}
