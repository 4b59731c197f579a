package com.valtaza.agent.modules

import androidx.annotation.Keep

/**
 * 获取业务系统日志返回
 */
@Keep
data class CheckShopLogListResult(
    var list: MutableList<CheckShopLog>,
    var next: Int,
    var limit: Int
)
