/*
 * Axis label formatter that rounds the tick value to a whole number and shows it in short form
 * only when it is above zero.
 */
package com.valtaza.agent.activity.statistics.fragment

import app.util.CommonUtils
import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.formatter.ValueFormatter

class IncomeOrderFragmentAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        val valueStr = NumberUtils.format(value, 0, true)
        val int = valueStr.toInt()
        // Zero and negative ticks get an empty label, so the axis shows no "0".
        return if (int > 0) {
            CommonUtils.formatFloatShort(int.toString())
        } else ""
    }
}
