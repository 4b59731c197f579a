/*
 * Holds a title, count, percentage, drawable resource id, color list and type value.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

internal data class RelShopRateItem(val title:String,val number:Int,val percentage:Float,@DrawableRes var avatar:Int,val colors:List<Color>,val type:Int)
