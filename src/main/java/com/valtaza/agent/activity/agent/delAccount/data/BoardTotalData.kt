/*
 * Holds one sku's total and finished amounts with rate texts, grouped by groupObjectsBySkuName.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardTotalData(
    val total_number: Float,
    val finish_number: Float,
    val finish_rate: String?,
    val sku_name: String?,
    val rate_text: String?
)
