package com.valtaza.agent.modules

/**
 * 门店概况接口请求
 */
data class ShopSalesReq(var office_id: Int? = null)
