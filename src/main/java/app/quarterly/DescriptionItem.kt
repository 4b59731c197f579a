package app.quarterly

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * 说明条目：标题与内容
 */
data class DescriptionItem(
    val title: String = "",
    val subtitle: String = "",
    val titleStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4284506726,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    ),
    val subtitleStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4284506726,
        fontSize = TextSizes.instance.sp12,
        fontWeight = FontWeight.Normal
    )
)
