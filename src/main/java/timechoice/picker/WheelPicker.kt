/*
 * Shows a scrollable wheel of strings in a box of fixed size. Its LazyColumn is padded with blank
 * rows above and below, so the first visible position always holds the item in the middle row. One
 * effect scrolls to selectedIndex when it changes. The other calls onSelect whenever scrolling
 * stops and animates to the index that call returns. A drawing pass over the box adds frame lines
 * around the middle row and optional fades above and below it, taken from PickerColors.
 */
package timechoice.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import kotlinx.coroutines.flow.filter

/** Background, frame lines of the selected row and edge fade of a [WheelPicker]; null draws none. */
@Immutable
class PickerColors(
    val shape: Shape,
    val containerColor: Color,
    val selectedLineColor: Color?,
    val gradientColor: Color?,
)

/**
 * By default the corners are square, the background white, the frame lines divider-coloured, and
 * there is no fade.
 */
object PickerDefaults {
    fun colors(
        shape: Shape = RoundedCornerShape(0.dp),
        containerColor: Color = Color.White,
        selectedLineColor: Color? = ColorPalette.divider,
        gradientColor: Color? = null,
    ): PickerColors = PickerColors(shape, containerColor, selectedLineColor, gradientColor)
}

/**
 * A vertical wheel of [items], [visibleCount] rows high, that snaps a row to its middle.
 * When the wheel stops, [onSelect] gets the index in the middle and returns the index to keep
 * there; the wheel moves to it when they differ.
 */
@Composable
fun WheelPicker(
    selectedIndex: Int = 0,
    size: DpSize,
    items: List<String>,
    visibleCount: Int = 5,
    textStyle: TextStyle = TextStyle.Default,
    colors: PickerColors = PickerDefaults.colors(),
    modifier: Modifier = Modifier,
    onSelect: (Int) -> Int,
) {
    // With half blank rows before the first item, first visible position k puts item k in the
    // middle row. Example: with visibleCount 5, half is 2; first visible position 3 shows
    // positions 3 to 7, and middle position 5 holds item 3.
    val half = visibleCount / 2
    // All rows share the height equally: 200.dp high with 5 rows gives 40.dp rows.
    val rowHeight = size.height / visibleCount
    // A negative selectedIndex starts the wheel at item 0.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex.coerceAtLeast(0))
    val currentOnSelect by rememberUpdatedState(onSelect)
    // derivedStateOf recomposes readers only when the index changes, not on every scrolled pixel;
    // it decides which row gets full-strength text.
    val middle by remember { derivedStateOf { state.firstVisibleItemIndex } }
    // Re-keyed on selectedIndex, so a change from outside scrolls the wheel; negative values and
    // the index already shown are ignored.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex != state.firstVisibleItemIndex) state.scrollToItem(selectedIndex)
    }
    // Keyed on state alone, so it is not restarted; rememberUpdatedState lets it call the newest
    // onSelect. snapshotFlow emits the current value first, so onSelect runs once when the wheel
    // appears, then once each time scrolling stops.
    LaunchedEffect(state) {
        snapshotFlow { state.isScrollInProgress }
            .filter { !it }
            .collect {
                val index = state.firstVisibleItemIndex
                val target = currentOnSelect(index)
                // A target equal to the index, or outside the items, leaves the wheel where it
                // stopped.
                if (target != index && target in items.indices) state.animateScrollToItem(target)
            }
    }
    val lineColor = colors.selectedLineColor
    val fadeColor = colors.gradientColor
    Box(
        modifier = modifier
            .size(size)
            .clip(colors.shape)
            .background(colors.containerColor)
            .drawWithContent {
                // Content is drawn first so the lines and fades lie on top of the rows.
                drawContent()
                // Pixel edges of the middle row: with 40.dp rows and half 2, top is at 80.dp and
                // bottom at 120.dp. this.size below is the draw area, not the size parameter.
                val top = rowHeight.toPx() * half
                val bottom = top + rowHeight.toPx()
                if (lineColor != null) {
                    drawLine(lineColor, Offset(0f, top), Offset(this.size.width, top), 1.dp.toPx())
                    drawLine(lineColor, Offset(0f, bottom), Offset(this.size.width, bottom), 1.dp.toPx())
                }
                if (fadeColor != null) {
                    // Gradients clamp past their end colour, so this full-box rect is faded only
                    // above the middle row, and the next one only below it.
                    drawRect(Brush.verticalGradient(listOf(fadeColor, Color.Transparent), 0f, top))
                    drawRect(Brush.verticalGradient(listOf(Color.Transparent, fadeColor), bottom, this.size.height))
                }
            },
        contentAlignment = Alignment.Center
    ) {
        LazyColumn(
            state = state,
            flingBehavior = rememberSnapFlingBehavior(state),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth().height(size.height)
        ) {
            // Full-height blank padding rows let the first and last items reach the middle row;
            // with 3 items and half 2 there are 7 positions, and positions 2 to 4 hold the items.
            items(items.size + half * 2) { position ->
                val index = position - half
                Box(modifier = Modifier.fillMaxWidth().height(rowHeight), contentAlignment = Alignment.Center) {
                    if (index in items.indices) {
                        // Every row but the middle one draws its text at 0.4 of the style colour's
                        // alpha.
                        Text(
                            items[index],
                            style = if (index == middle) textStyle else textStyle.copy(color = textStyle.color.copy(alpha = 0.4f)),
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
