/*
 * Paged shop-list query around the user's coordinates, optionally keyword-filtered; defaults ask
 * for page 1 with 10 items.
 */
package com.valtaza.agent.modules

data class SomeonePromotingShopListRequest(
    /** 门店：门店名称，品类，门店负责人电话，负责人姓名。进入页面不传关键字 */
    val keyword: String? = null,
    /** 用户纬度 */
    val lat: String? = null,
    /** 用户经度 */
    val lng: String? = null,
    /** 请求页数 */
    val next: Int = 1,
    /** 每页展示条数 */
    val limit: Int = 10,
)
