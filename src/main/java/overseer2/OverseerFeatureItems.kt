/*
 * Renders clickable app-shortcut cells in a grid, plus a labelled value column, with Compose.
 * AppItemGridCompose takes a list of rows and lays out each row as equal-width cells. It draws
 * each cell with AppItemCompose and sends each click on a non-empty item to onItemClick. Empty
 * items still take their share of the row's width but draw nothing, so the other cells keep their
 * columns. LabelColumnCompose stacks a Label's title over its number, using the spacing and styles
 * the Label carries.
 */
package overseer2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.click

@Composable
fun AppItemCompose(modifier: Modifier = Modifier, item: AppItem) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An empty item leaves this Column with no children, but the weighted modifier from the
        // grid still reserves its width.
        if (!item.isEmpty) with(item) {
            Image(painter = painterResource(icon), contentDescription = "")
            HeightSpacer(Dimens.dp10)
            Text(
                text = title,
                style = TextStyle(
                    color = ColorPalette.argb4283321682,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal,
                )
            )
            // With des null or empty, both the 3dp spacer and the second Text are skipped, so the
            // cell is shorter and sits at the top of its row.
            if (!des.isNullOrEmpty()) {
                HeightSpacer(Dimens.dp3)
                Text(
                    text = des,
                    style = TextStyle(
                        color = ColorPalette.argb4288914088,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }
        }
    }
}

@Composable
fun AppItemGridCompose(
    modifier: Modifier = Modifier,
    list: List<List<AppItem>>,
    onItemClick: (item: AppItem) -> Unit = {},
) {
    // spacedBy adds the 20dp gap only between rows, never before the first row or after the last.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp20),
        horizontalAlignment = Alignment.Start
    ) {
        // An empty inner list still emits a Row of zero height, and that Row still gets the 20dp
        // gaps around it.
        list.forEach { rowList ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                rowList.forEach {
                    // Each cell gets weight 1f, so a row's width is split equally. A row of 4
                    // gives each cell a quarter and a row of 3 gives each a third. Empty items get
                    // enabled false.
                    AppItemCompose(
                        modifier = Modifier.weight(1f)
                            .clip(ShapeTheme.shape10)
                            .click(enabled = !it.isEmpty, block = { onItemClick(it) }),
                        item = it
                    )
                }
            }
        }
    }
}

@Composable
fun LabelColumnCompose(
    modifier: Modifier = Modifier,
    label: Label
) {
    // label.interval sets the only gap here, the one between title and number.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(label.interval),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label.title,
            style = label.titleStyle,
        )
        Text(
            text = label.number,
            style = label.numberStyle,
        )
    }
}
