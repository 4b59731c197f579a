package com.valtaza.agent.api.data

// ========== 待开通门店数据类 ==========
data class PendingStore(
    val id: Int? = null,           // 待审核id
    val shop_id: Int? = null,      // 店铺id
    val mobile: String? = null,     // 联系电话
    val shop_name: String? = null,  // 店铺名称
    val picture: String? = null,   // 门店图片
    val address: String? = null,   // 门店地址
    val addr: String? = null,
    val store_type: Int? = null,   // 店铺类型
    val open_status: Int? = null,  // 开通状态
    val open_apply_time: String? = null, // 开通申请时间
    val y_name: String? = null,
    val checked: Boolean? = false  // 是否勾选
)
