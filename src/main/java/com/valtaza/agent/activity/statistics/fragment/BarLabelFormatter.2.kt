package com.valtaza.agent.activity.statistics.fragment

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import app.util.formatIntLabel

class BarLabelFormatter : ValueFormatter() {
    override fun getBarLabel(barEntry: BarEntry?): String {
        // A null entry gives an empty label; y is truncated, so 12.9 is formatted as 12.
        return barEntry?.y?.toInt()?.toString()?.run { formatIntLabel() } ?: ""
    }
}
