/*
 * Turns chart axis values into labels: each value is formatted with no decimals, and only positive
 * whole numbers get a shortened text, otherwise blank.
 */
package com.valtaza.agent.activity.statistics.fragment

import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.formatter.ValueFormatter
import app.util.CommonUtils.formatFloatShort

class AxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val format = NumberUtils.format(value, 0, true) //转换成int类型字符串
        return format.toInt().takeIf { it > 0 }?.let { return formatFloatShort(it.toString()) } ?: ""
    }
}
