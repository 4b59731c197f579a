/*
 * Holds one brand entry; both fields are nullable and default to null.
 */
package com.valtaza.agent.api.data

data class OrderCompanyBrand(
    val brand_type: Int? = null,  // 品牌类型
    val brand_name: String? = null  // 品牌名称
)
