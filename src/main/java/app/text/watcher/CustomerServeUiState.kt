package app.text.watcher

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/*
* 客服UI状态
*/
data class CustomerServeUiState(val title:String="",
                                val subtitle:String?=null,
                                val titleStyle: TextStyle= TextStyle(fontSize = TextSizes.inst.sp14, fontWeight = FontWeight.SemiBold,
                                    color = ColorPalette.inst.tint_222222),
                                val subtitleStyle: TextStyle= TextStyle(fontSize = TextSizes.inst.sp12, fontWeight = FontWeight.Normal,
                                    color = ColorPalette.inst.tint_222222),
                                val icon: Int= R.drawable.ic_service)
