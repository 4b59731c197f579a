/*
 * Parcelable record of a distributor's uid, name and mobile, all mutable.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Distributor(var uid: Int, var name: String?, var mobile: String?) : Parcelable
