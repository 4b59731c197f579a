package com.valtaza.agent.modules

/**
 *description：收益总览
 */

data class All(
    var pay_num: Int
)
