package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in a Bundle; null filters stay optional.
 */
@Parcelize
data class FeeReceiptProListParameter(
    val keyword: String? = null,//否 String 关键字
    val status: Int? = null,//否 int 状态
    val month: String? = null,//否 String 月份
    val next: Int = 1,//否	int 第几页，默认值:1
    val limit: Int = 10,//否	int 每页显示条数，默认值:10
) : Parcelable
