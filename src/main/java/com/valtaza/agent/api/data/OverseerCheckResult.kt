package com.valtaza.agent.api.data

/**
 * Every field is nullable and defaults to null; lat, lng and type are strings, not numbers.
 */
data class OverseerCheckResult (
    val id: String? = null,//主键
    val audit_id: Int? = null,//审核表(wh_fake_audit)id
    val shop_id: Int? = null,//培育人ID(用户表)
    val img_url: String? = null,//箱码图片
    val lat: String? = null,//纬度
    val lng: String? = null,//经度
    val address:String? = null,//经营者地址
    val shop_name:String? = null,//经营者名称
    val name:String? = null,//经销商名称
    val type: String? = null,//类型 1、一级 2、二级
    val create_time: String? = null,//创建时间
    val note: String? = null
)
