/*
 * Holds a shop's need_num and awarded_num counts as a Parcelable value that can be passed in
 * Android bundles.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HRShop(val need_num: Int, val awarded_num: Int) : Parcelable
