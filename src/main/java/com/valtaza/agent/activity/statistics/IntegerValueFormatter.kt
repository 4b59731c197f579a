/*
 * Formats chart values as whole numbers with zero fraction digits and leaves non-positive values
 * unlabelled.
 */
package com.valtaza.agent.activity.statistics

import app.util.CommonUtils
import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 参数处理适配类
 */
internal class IntegerValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val str = NumberUtils.format(value, 0, true)
        val n = str.toInt()
        // Zero and negative values produce an empty string, so empty bars or points show no
        // number.
        return if (n > 0) {
            CommonUtils.formatFloatShort(n.toString())
        } else {
            ""
        }
    }
}
