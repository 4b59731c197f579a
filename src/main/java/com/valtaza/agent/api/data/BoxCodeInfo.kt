package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * 查询赋码信息
 */
data class BoxCodeInfo(
    val BatchNo: String?,
    val ProductDate: String?,
    val ActEndDate: String?,
    val ComName: String?,
    val DealerName: String?,
    val State: Int?,
    val StrState: String?,
    val ScanInfo: ScanInfo?
) : Serializable
