/*
 * Holds an optional brand list with account number and name, all defaulting to null.
 */
package com.valtaza.agent.api.data

data class OrderCompanyResult(
    val brand_list: List<OrderCompanyBrand>? = null,  // 品牌列表
    val PAN: String? = null,  // 客户账号
    val ACCT_NM: String? = null,  // 客户账户名
)
