/*
 * Parcelable page of ProModel items: a nullable list plus next and limit paging values.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeeReceiptProListResult(
    val list: List<ProModel>?,
    val next: Int,
    val limit: Int,
) : Parcelable
