/*
 * Holds a dialog button's label, colour resource and background drawable.
 */
package app.order.timepicker

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class DialogBtnModel(
    val str: String,
    @ColorRes val textColor: Int = 0,
    @DrawableRes val bg: Int = 0
)
