/*
 * Shows a vertical column of text labels at the top-end of a box drawn over caller-supplied
 * overlay content, and turns touches on that column into list indices. The measured column height
 * and the last reported label are remembered state, so a drag reports each newly touched entry
 * once through onClick, and lifting or cancelling resets it.
 */
package app.widgets.indexbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Each label is centred and sized to its text; the selected flag only picks which of the two
 * styles applies.
 */
@Composable
fun indexBarCharText(
    selected: Boolean,
    text: String,
    selectedStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4282355703,
        fontSize = TextSizes.sp10,
        fontWeight = FontWeight.Bold
    ),
    unselectedStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4290559164,
        fontSize = TextSizes.sp10
    )
) {
    Text(
        text = text,
        textAlign = TextAlign.Center,
        style = if (selected) {
            selectedStyle
        } else {
            unselectedStyle
        },
        modifier = Modifier.wrapContentSize()
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun indexBar(
    modifier: Modifier = Modifier.Companion,
    list: List<Pair<Boolean, String>>,
    onClick: (Int) -> Unit = {},
    charText: @Composable (Pair<Boolean, String>) -> Unit = IndexBarSingletons.instance.charTextLambda,
    itemOverlay: @Composable BoxScope.() -> Unit
) {
    var pressed by remember { mutableStateOf(false) }

    // Label last passed to onClick; while it is null, the first entry touched always fires.
    var selectedLabel by remember { mutableStateOf<String?>(null) }

    // Column height in pixels from onSizeChanged, 0 until the first layout pass.
    var height by remember { mutableStateOf(0) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        itemOverlay()

        Column(
            modifier = Modifier
                .wrapContentSize()
                .background(Color.Transparent)
                .align(Alignment.TopEnd)
                .onSizeChanged { height = it.height }
                .pointerInteropFilter {
                    when (it.action) {
                        android.view.MotionEvent.ACTION_UP, 
                        android.view.MotionEvent.ACTION_CANCEL -> {
                            pressed = false

                            // Clearing the label lets the next touch report the same entry again.
                            selectedLabel = null
                        }

                        else -> {
                            pressed = true

                            // Skips the mapping before the first measurement, which would divide
                            // by zero; the event is still consumed.
                            if (height == 0) return@pointerInteropFilter true

                            // Map the touch position to an entry of the list
                            val scale = it.y / height * list.size

                            // Each entry gets an equal slice of the height: with height 200 and 10
                            // entries, y = 45 gives 2.25, floored to index 2; drags above or below
                            // the column clamp to the first or last entry.
                            val item = list[floor(scale).roundToInt().coerceAtLeast(0).coerceAtMost(list.lastIndex)]

                            // Moving within one slice keeps the same label, so onClick fires only
                            // on entering a different entry.
                            if (item.second != selectedLabel) {
                                selectedLabel = item.second

                                // indexOf finds the first equal pair, so duplicate entries report
                                // the earlier position.
                                onClick(list.indexOf(item))
                            }
                        }
                    }

                    // Consuming every event keeps move and up events coming to this column.
                    true
                },
            verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
            horizontalAlignment = Alignment.Start,
        ) {
            for (i in list) {
                charText(i)
            }
        }
    }
}
