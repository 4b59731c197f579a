/*
 * Describes one title-and-description row. Both texts default to 14sp normal weight, the title in
 * the palette's primary color and the description in its description color, and these defaults are
 * read from ColorPalette.instance and TextSizes.instance each time one is built. The optional icon
 * is null and type is -1 by default.
 */
package com.valtaza.agent.api.data

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

data class BillDetailsDesModel(
    val title: String,
    val des:String="",
    val titleStyle:TextStyle=  TextStyle(
        color = ColorPalette.instance.primary,
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Normal,
    ),
    val desStyle:TextStyle =  TextStyle(
        color = ColorPalette.instance.textDescription,
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Normal,
    ),
    val icon:Int?=null,
    val type:Int=-1
)
