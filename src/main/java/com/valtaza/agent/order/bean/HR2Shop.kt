/*
 * Parcelable pair of a nullable name and an awarded_num integer.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HR2Shop(val name: String?, val awarded_num: Int) : Parcelable
