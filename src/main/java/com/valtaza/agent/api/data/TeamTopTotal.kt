package com.valtaza.agent.api.data

/** ********************************************************************************************
 *
 * 描述：  业绩排行榜数据表格
 *
 */
data class TeamTopTotal(
        var rank: Int,              //排行
        var picture: String?,       //头像
        var relShopNum: Int,        //门店数
        var boxNum: Int             //箱数
)
