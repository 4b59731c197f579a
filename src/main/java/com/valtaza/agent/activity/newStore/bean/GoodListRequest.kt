/*
 * Parcelable goods-list query; keyword and is_shelf are nullable, and paging defaults to next 0,
 * limit 10.
 */
package com.valtaza.agent.activity.newStore.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodListRequest (var sid: String, var keyword: String?, var is_shelf: Int?, var is_rec: Int = 0, var next: Int = 0, var limit: Int = 10) : Parcelable
