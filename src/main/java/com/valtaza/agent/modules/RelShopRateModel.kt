/*
 * Mutable data holder with a title, count, percentage and two drawable resource ids.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

internal data class RelShopRateModel(var title:String,var number:Int,var percentage:Float,@DrawableRes var avatar:Int,@DrawableRes var drawableRes:Int,var viewId:Int=-1)
