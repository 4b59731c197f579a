/*
 * Holds a money amount as a currency symbol and a value string, each with its own span style so
 * that the two can be drawn as separate styled spans.
 */
package app.quarterly

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

/**
 * The default symbol is read from a string resource on construction; both styles share one color
 * and bold weight and differ only in size, 14 against 17.
 */
data class Rmb(
    val unit: String = StringUtils.getString(R.string.yuan_symbol),
    val value: String = "",
    val unitStyle: SpanStyle = SpanStyle(
        color = Color(0xFF9F0317),
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Bold
    ),
    val valueStyle: SpanStyle = SpanStyle(
        color = Color(0xFF9F0317),
        fontSize = TextSizes.instance.sp17,
        fontWeight = FontWeight.Bold
    )
)
