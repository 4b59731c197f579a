/*
 * Wraps the timechoice picker so the attendance screen can keep its own argument names and
 * defaults. Both wrappers only reorder arguments before passing them on.
 */
package picker

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import timechoice.picker.PickerColors

/** [timechoice.picker.PickerDefaults] under the argument names the attendance screen passes. */
object PickerDefaults {
    /**
     * lineColor and gradientColor swap places here: the library takes the line colour third and
     * the gradient fourth.
     */
    fun colors(
        indicatorShape: Shape = RoundedCornerShape(0.dp),
        backgroundColor: Color = Color.White,
        gradientColor: Color? = null,
        lineColor: Color? = ColorPalette.divider,
    ): PickerColors = timechoice.picker.PickerDefaults.colors(indicatorShape, backgroundColor, lineColor, gradientColor)
}

/** [timechoice.picker.WheelPicker] under the argument names the attendance screen passes. */
@Composable
fun WheelPicker(
    startIndex: Int = 0,
    size: DpSize,
    count: Int = 5,
    dataList: List<String>,
    textStyle: TextStyle = TextStyle.Default,
    colors: PickerColors = PickerDefaults.colors(),
    modifier: Modifier = Modifier,
    onValueChange: (Int) -> Unit,
) = timechoice.picker.WheelPicker(startIndex, size, dataList, count, textStyle, colors, modifier) {
    // The chosen index goes to onValueChange and is returned unchanged as the lambda's result.
    onValueChange(it)
    it
}
