/*
 * Parcelable holder for a nullable Distributor list plus next and limit integers.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DistributorList(var list: MutableList<Distributor>?, var next: Int, var limit: Int) : Parcelable
