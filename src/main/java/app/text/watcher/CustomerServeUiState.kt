package app.text.watcher

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes
import com.valtaza.agent.R

/*
* 客服UI状态
*/
data class CustomerServeUiState(val title:String="",
                                val subtitle:String?=null,
                                val titleStyle: TextStyle= TextStyle(fontSize = TextSizes.instance.sp14, fontWeight = FontWeight.SemiBold,
                                    color = ColorPalette.instance.argb4280427042),
                                val subtitleStyle: TextStyle= TextStyle(fontSize = TextSizes.instance.sp12, fontWeight = FontWeight.Normal,
                                    color = ColorPalette.instance.argb4280427042),
                                val icon: Int= R.drawable.ic_service)
