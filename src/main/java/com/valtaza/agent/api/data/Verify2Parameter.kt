package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 核销参数
 */
@Parcelize
data class Verify2Parameter(
    val oid: String,//核销码oid
    val num: String,//核销件数
) : Parcelable
