/*
 * Describes one product's stock record. Every field is nullable, and sku_no, branch_name,
 * distributor and image_list default to null, so callers may omit them.
 */
package com.valtaza.agent.activity.kpi.visit.model

import com.valtaza.agent.api.data.SkuImage

data class SupProductBean(
    var spu: String?,
    var sku: String?,
    var batch_number: String?,
    var product_date: String?,
    //采购库存
    var purchased_inventory: Int?,
    //现场库存
    var site_inventory: Int?,
    //在途库存
    var transit_inventory: Int?,
    //商品编码
    var sku_no: String? = null,
    //品牌名称
    var branch_name: String? = null,
    //经销商
    var distributor: String? = null,
    val image_list: MutableList<SkuImage>? = null
)
