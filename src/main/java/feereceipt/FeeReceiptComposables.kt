package feereceipt

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import app.kpi.feereceipt.Cell
import app.kpi.feereceipt.HeaderItem
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ZmSku

/** A title on the left and its value on the right, one line of a fee receipt's summary. */
@Composable
fun settingsContent(title: String, subtitle: String?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = Dimens.dp15),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, style = TextStyle(color = ColorPalette.textTitle, fontSize = TextSizes.sp14))
        Text(
            subtitle.orEmpty(),
            modifier = Modifier.weight(1f),
            style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp14, textAlign = TextAlign.End)
        )
    }
}

/** A section title with its icon in front. */
@Composable
fun settingIconItem(@DrawableRes imgId: Int, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(imgId), contentDescription = null)
        Text(text, style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp15, fontWeight = FontWeight.Bold))
    }
}

/** A bordered table: its header row above its rows. */
@Composable
fun feeReceiptTable(headerListContent: @Composable () -> Unit, itemListContent: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(Dimens.dp0_5, ColorPalette.lineColor)
    ) {
        headerListContent()
        itemListContent()
    }
}

/** The header row: one cell a column, its unit on a second line, widths after each item's weight. */
@Composable
fun feeReceiptHeader(modifier: Modifier = Modifier, list: List<HeaderItem>) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        list.forEach { item ->
            Column(
                modifier = Modifier
                    .weight(item.weight)
                    .padding(vertical = Dimens.dp8),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(item.title, style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp12, textAlign = TextAlign.Center))
                if (item.unit.isNotEmpty()) {
                    Text(item.unit, style = TextStyle(color = ColorPalette.textTitle, fontSize = TextSizes.sp12, textAlign = TextAlign.Center))
                }
            }
        }
    }
}

/**
 * The table body: cells are read row by row, columns to a row. A cell with rowSpan n covers its own
 * row and the n - 1 below, where skip cells stand in its column. Column widths follow weights.
 */
@Composable
fun feeReceiptTableLayout(cells: List<Cell>, columns: Int, weights: List<Float> = List(columns) { 1f }) {
    val shown = cells.withIndex().filter { !it.value.skip }
    Layout(
        modifier = Modifier.fillMaxWidth(),
        content = {
            shown.forEach { (_, cell) ->
                Box(
                    modifier = Modifier
                        .border(Dimens.dp0_5, ColorPalette.lineColor)
                        .padding(Dimens.dp5),
                    contentAlignment = Alignment.Center
                ) {
                    Text(cell.value, style = TextStyle(color = colorResource(cell.color), fontSize = TextSizes.sp12, textAlign = TextAlign.Center))
                }
            }
        }
    ) { measurables, constraints ->
        val total = weights.sum()
        val widths = weights.map { (constraints.maxWidth * it / total).toInt() }
        val rows = (cells.size + columns - 1) / columns
        val rowHeights = IntArray(rows)
        val placeables = arrayOfNulls<androidx.compose.ui.layout.Placeable>(shown.size)
        // Cells of one row first set that row's height; spanning cells are measured afterwards to
        // the height of the rows they cover.
        shown.forEachIndexed { i, (index, cell) ->
            if (cell.rowSpan <= 1) {
                val p = measurables[i].measure(Constraints.fixedWidth(widths[index % columns]))
                placeables[i] = p
                rowHeights[index / columns] = maxOf(rowHeights[index / columns], p.height)
            }
        }
        shown.forEachIndexed { i, (index, cell) ->
            if (cell.rowSpan > 1) {
                val row = index / columns
                val last = minOf(rows, row + cell.rowSpan)
                val spanHeight = (row until last).sumOf { rowHeights[it] }
                val p = measurables[i].measure(
                    Constraints(widths[index % columns], widths[index % columns], spanHeight, Constraints.Infinity)
                )
                // A spanning text taller than its rows grows the last row it covers.
                if (p.height > spanHeight) rowHeights[last - 1] += p.height - spanHeight
                placeables[i] = p
            }
        }
        val tops = IntArray(rows)
        for (r in 1 until rows) tops[r] = tops[r - 1] + rowHeights[r - 1]
        layout(constraints.maxWidth, rowHeights.sum()) {
            shown.forEachIndexed { i, (index, cell) ->
                val row = index / columns
                val column = index % columns
                val x = widths.take(column).sum()
                val height = if (cell.rowSpan > 1) {
                    (row until minOf(rows, row + cell.rowSpan)).sumOf { rowHeights[it] }
                } else rowHeights[row]
                val p = placeables[i]!!
                p.place(x, tops[row] + (height - p.height) / 2)
            }
        }
    }
}

/**
 * One reward's name and its awarded count as an editable number. Text that listener refuses is not
 * taken; the accepted text goes to onNumChange. gradientModify is the share of the row the name
 * takes. Rewards not marked is_del (a confirmed receipt) are read-only.
 */
@Composable
fun manualCountItem(
    modifier: Modifier = Modifier,
    award: ZmSku,
    gradientModify: Float,
    onNumChange: (String) -> Unit,
    listener: (String) -> Boolean,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            award.sku_name.orEmpty(),
            modifier = Modifier.weight(gradientModify),
            style = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp14)
        )
        var text by remember(award.awarded_num) { mutableStateOf(award.awarded_num?.toString().orEmpty()) }
        BasicTextFieldPlaceholder(
            value = text,
            onValueChange = {
                if (it.isEmpty() || listener(it)) {
                    text = it
                    onNumChange(it)
                }
            },
            modifier = Modifier
                .weight(1f - gradientModify)
                .border(Dimens.dp0_5, ColorPalette.lineColor)
                .padding(Dimens.dp5),
            enabled = award.is_del == true,
            textStyle = TextStyle(color = ColorPalette.black, fontSize = TextSizes.sp14, textAlign = TextAlign.Center),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
    }
}

/** The empty-list placeholder: the empty-data picture with its label below. */
@Composable
fun EmptyContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
    ) {
        Image(painterResource(R.mipmap.icon_empty_data), contentDescription = null, modifier = Modifier.size(Dimens.dp100))
        Text(stringResource(R.string.label_empty_data), style = TextStyle(color = ColorPalette.textTitle, fontSize = TextSizes.sp12))
    }
}
