package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so a record can be built with no arguments and readers must handle
 * nulls.
 */
data class OfflineCustomerReviewRecord(
    val id: Int?= null,//(integer, optional): 审核ID ,
    val shop_name: String?= null,//(string): 店铺名称 ,
    val y_name: String?= null,//(string): 财务名称 ,
    val create_time: String?= null,//(string): 提交时间 ,
    val check_status: Int?= null,//(integer): 审核状态
)
