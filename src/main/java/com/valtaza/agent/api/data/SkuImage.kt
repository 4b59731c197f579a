package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * 商品图片
 */
data class SkuImage(
    val id: Int? = null,
    val audit_id: Int? = null,
    @SerializedName("sku", alternate = ["sku_no"])
    val sku: String? = null,
    val thumb_url: String? = null,
    val img_url: String? = null
)
