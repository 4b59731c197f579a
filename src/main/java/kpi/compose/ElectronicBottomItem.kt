/*
 * Holds the settings for one button in ElectronicBottomLayout: the label, the value passed to the
 * click callback, and the text style, border, shape and background. The defaults give gray,
 * centered 14sp text on a transparent circle with a zero-width border.
 */
package kpi.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * type defaults to 0, so items built without one all report 0 when clicked.
 */
data class ElectronicBottomItem(

    val text: String,
    val type: Int = 0,

    val textStyle: TextStyle = TextStyle(
        color = ColorPalette.ColorERODetailGray,
        fontSize = TextSizes.sp14,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center
    ),

    val border: BorderStroke = BorderStroke(Dimens.dp0, Color.Transparent),

    val shape: Shape = CircleShape,
    val bgColor: Color = Color.Transparent


)
