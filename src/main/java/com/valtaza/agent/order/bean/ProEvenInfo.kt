package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 活动信息bean
 */
@Parcelize
data class ProEvenInfo(
    val id: Int,  //主键
    val type: Int,  //类型
    val title: String? //活动说明
): Parcelable
