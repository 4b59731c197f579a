package widgets

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier

/** The usual block of the write-off cards: full width, as tall as its content. */
fun Modifier.defaultStyle(): Modifier = fillMaxWidth().height(IntrinsicSize.Min)
