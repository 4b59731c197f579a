package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * 出库码识别响应
 */
data class OutCodeResp(
    val PrizeRateType:String?,// 额外赠送类型
    val ProductName: String?,// 气泡⽔名称
    val ProductPic: String?,// 气泡⽔图⽚
    val LocationValid: String?,//是否满足区域发货要求
    val IsCrossRegion: Boolean?,//是否是跨区域
    val BoxCodeInfo:BoxCodeInfo?,//智能箱码信息
    var InsideRCCodeInfo: InsideRCCodeInfo?,//单瓶附加信息
    var CodeType:Int?,//0大箱 1单瓶
    val BrandType: Int? //0:普通流程;1:拳皇流程
) : Serializable
