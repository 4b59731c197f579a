package com.valtaza.agent.modules

import androidx.annotation.Keep

/**
 * 打卡日志
 */
@Keep
data class CheckShopLog(
    /**
     * 打卡id
     */
    var id: Int,
    /**
     * 门店id
     */
    var shop_id: Int,
    /**
     * 门店名称
     */
    var shop_name: String,
    /**
     * 业务名称
     */
    var y_name: String,
    /**
     * 打卡状态 0:未打卡 1:营业打卡 2:备付打卡
     */
    var check_status: Int,

    /**
     * 首次打卡时间
     */
    var create_time: String,

    /**
     * 营业打卡状态
     */
    var open_status: Int?,

    /**
     * 备付打卡状态
     */
    var cash_status: Int?
)
