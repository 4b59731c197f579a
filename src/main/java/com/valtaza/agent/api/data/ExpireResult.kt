/*
 * A parcelable result whose single count defaults to null when absent.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExpireResult (
    // 7天数量
        val exp_7_num:Int?=null
) : Parcelable
