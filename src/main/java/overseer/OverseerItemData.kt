package overseer

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.modules.SelectDayTypeItem
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * Only subItems has to be given. type defaults to -1, which lies outside the 0–5 codes of
 * OverseerViewType.
 */
data class OverseerItemData(
    val title: String = "",
    val rangeTime: String = "",
    val dayTypeList: List<SelectDayTypeItem>? = null,
    val subItems: List<OverseerItemDataSub>,
    val titleStyle: TextStyle = TextStyle(
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Bold,
        color = ColorPalette.argb4278190104
    ),
    val rangeTimeStyle: TextStyle = TextStyle(
        fontSize = TextSizes.sp18,
        fontWeight = FontWeight.Normal,
        color = ColorPalette.argb4283321682
    ),
    val type: Int = -1,
)
