package com.valtaza.agent.modules

/** 门店 */
data class SomeonePromotingShop(
    /** 门店id */
    val shop_id: Int? = null,
    /** 门店名称 */
    val shop_name: String? = null,
    /** 品类 */
    val office_name: String? = null,
    /** 门店纬度 */
    val lat: String? = null,
    /** 门店经度 */
    val lng: String? = null,
    /** 门店地址 */
    val addr: String? = null,
    /** 门店地址 */
    val address: String? = null,
    /** 绑定 用户id */
    val bind_uid: Int? = null,
    /** 绑定 用户名称 */
    val bind_name: String? = null,
    /** 是否绑定 */
    val is_bind: Int? = null,
    /** 最近拜访时间 */
    val last_promo_time: String? = null,
    /** 门店距离 */
    val distance: Double? = null,
    /** 是否可以签到 */
    val can_visit: Int? = null,
    /** 今日拜访状态 */
    val today_visit: ShopTodayVisit? = null,
)
