package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 *分组 自定义
 */

@Parcelize
data class Vivify(
        val spuNo: String,
        val name: String,
        val list: List<VivifyItem>,
) : Parcelable
