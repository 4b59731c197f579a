package com.valtaza.agent.modules

/**
 * Plain Int constants, not an enum, so any other Int still type-checks.
 */
object SomeonePromotingStepType {
    const val SIGN_IN = 1 // 签到
    const val ACTIVITY_PHOTO = 2 // 活动照片
    const val SCAN_SALES = 3 // 扫码销量
    const val GIFTS = 4 // 赠品
    const val SIGN_OUT = 5 // 签退
}
