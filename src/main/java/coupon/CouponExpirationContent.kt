/*
 * Holds what a coupon-expiration prompt shows: a type code, title segments, body text segments
 * each paired with its own TextStyle, and the button's label, text style and background color.
 */
package coupon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * Only titles has no default; the default texts are three segments, the middle one 24 sp and bold
 * between two regular 16-sp segments.
 */
data class CouponExpirationContent(
    val type: Int = 0,
    val titles : List<TextResult>,
    val texts : List<TextResult> = listOf(TextResult(text = "即将在", style = TextStyle(color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp16, fontWeight = FontWeight.Normal)),
        TextResult(text = "7天内过期", style = TextStyle(color = ColorPalette.instance.argb4293263360,
            fontSize = TextSizes.instance.sp24, fontWeight = FontWeight.Bold)
        ),
        TextResult(text = "请及时处理", style = TextStyle(color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp16, fontWeight = FontWeight.Normal))),
    val btnText : String = "立即查看",
    val btnTextStyle : TextStyle = TextStyle(color = ColorPalette.instance.whiteAlias,
        fontSize = TextSizes.instance.sp16, fontWeight = FontWeight.Normal),
    val btnBackGroundColor : Color = ColorPalette.instance.argb4279728126
)
