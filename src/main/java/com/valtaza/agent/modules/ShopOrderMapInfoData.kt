/*
 * Wraps one integer status so it can be parceled between Android components.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopOrderMapInfoData(var status: Int) : Parcelable
