package com.valtaza.agent.activity.ranking.fragments

import app.util.AppUtils2
import com.blankj.utilcode.util.NumberUtils
import com.github.mikephil.charting.formatter.ValueFormatter

class CountAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // no grouping separators, so the result can be parsed as an int
        var count = NumberUtils.format(value, 0, false).toInt()
        // The value is rounded to a whole number first; zero and negative counts get no label.
        return if (count > 0) {
            AppUtils2.formatFloatShort(count.toString())
        } else {
            ""
        }
    }
}
