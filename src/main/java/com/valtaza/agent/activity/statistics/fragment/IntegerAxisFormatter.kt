/*
 * Formats left Y-axis ticks as whole numbers and shows an empty label for zero or negative ticks.
 * It rounds without grouping separators so the text can be parsed back to an Int.
 */
package com.valtaza.agent.activity.statistics.fragment

import app.util.AppUtils
import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Y 轴刻度只显示大于 0 的整数
 */
class IntegerAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // 不带分组符号，否则 "1,000" 无法转换为整数
        val intValue = NumberUtils.format(value,0,false).toInt()
        return if (intValue > 0) {
            AppUtils.formatFloatShort(intValue.toString())
        } else {
            ""
        }
    }
}
