/*
 * Builds bar labels from the entry's y value, picking a trimmed decimal or an integer format by
 * the entry's data tag; a null entry or y gives an empty label.
 */
package com.valtaza.agent.activity.statistics.fragment

import app.util.CommonUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

class BarLabelFormatter : ValueFormatter() {

    override fun getBarLabel(barEntry: BarEntry?): String {

        val y = barEntry?.y
        y?.let {
            return if (barEntry?.data == "DER_ORDER_SHOP_00") {  // 带此标记的柱状图显示小数
                CommonUtils.formatTrimmed(it.toString())

            } else {
                // toInt truncates toward zero, so a y of 3.9 is formatted as 3.
                CommonUtils.formatInteger(it.toInt().toString())
            }

        }
        return ""
    }
}
