package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * description ： 套餐锁定详情 数据
 */
@Parcelize
data class PackSetInfoEntity(
    var assigned: Int, // 待签收
    var completed: Int, // 已交付
    var signed: Int, // 已签收
    var completionRate: Float, // 完成率
    var purNum: Int,
    var purType: Int = 0
) : Parcelable
