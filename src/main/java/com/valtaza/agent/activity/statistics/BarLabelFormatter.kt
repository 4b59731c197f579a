/*
 * Formats the text drawn on each bar, picking a decimal-amount or an integer-count format from the
 * tag stored in the entry's data field.
 */
package com.valtaza.agent.activity.statistics

import app.util.CommonUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 参数处理适配类
 */
internal class BarLabelFormatter : ValueFormatter() {

    /**
     * The y value is a non-null float, so the check only guards against a null entry, which gets
     * an empty label.
     */
    override fun getBarLabel(barEntry: BarEntry?): String {
        return if (barEntry?.y != null) {
            if(barEntry.data == "DER_ORDER_SHOP_00"){
                CommonUtils.formatDecimalAmount(barEntry.y.toString())
            }else{
                // Entries with any other tag are truncated before formatting, so y = 12.7 is
                // passed on as "12".
                CommonUtils.formatIntCount(barEntry.y.toInt().toString())
            }
        } else {
            ""
        }
    }
}
