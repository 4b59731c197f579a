/*
 * Describes a goods list entry with shelf, stock and SKU data plus optional per-box commission
 * strings. The helpers parse those strings as BigDecimal, reading null or empty as zero, and
 * brokerage2Text uses isMin and isMax to pick which bounds to show.
 */
package com.valtaza.agent.modules

import java.math.BigDecimal

data class GoodsEntity(
    var gid: Int,
    var s_no: String,
    var name: String?,
    var icon: String?,
    var sort: Int,
    var is_shelf: Int,
    var min: String?,
    var max: String?,
    var stock: Int,
    var sku_num: Int,
    var isSelect: Boolean = false,
    val min_brokerage: String? = null,
    val max_brokerage: String? = null

) {
    /**
     * Returns true when min plus max is zero or less, so null and "0" give true; a non-numeric
     * string throws NumberFormatException.
     */
    fun isBrokerageEmpty(): Boolean {
        // 处理可能存在的null值
        val minStr = min_brokerage ?: ""
        val maxStr = max_brokerage ?: ""

        // 将字符串转换为BigDecimal
        val minVal = BigDecimal(if (minStr.isEmpty()) "0" else minStr)
        val maxVal = BigDecimal(if (maxStr.isEmpty()) "0" else maxStr)

        // 计算总和并比较是否大于0
        return minVal.add(maxVal).compareTo(BigDecimal.ZERO) <= 0
    }
    fun isMin():Boolean{
        val minStr = min_brokerage ?: ""
        return BigDecimal(if (minStr.isEmpty()) "0" else minStr).compareTo(BigDecimal.ZERO) > 0
    }
    fun isMax():Boolean{
        val maxStr = max_brokerage ?: ""
        return BigDecimal(if (maxStr.isEmpty()) "0" else maxStr).compareTo(BigDecimal.ZERO) > 0
    }
    fun brokerage2Text(): String {
        return buildString {
            append("佣金:￥")
            // With both bounds positive, e.g. 5 and 8, the result is 佣金:￥5/箱~8/箱; with only max it
            // is 佣金:￥8/箱; with neither, only the prefix.
            if(isMin()){
                if(isMax()){
                    append("$min_brokerage/箱~")
                }else{
                    append("$min_brokerage/箱")
                }
            }
            if(isMax()){
                append("$max_brokerage/箱")
            }
        }

    }
}
