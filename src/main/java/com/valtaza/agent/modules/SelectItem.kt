/*
 * Closed set of date-range choices, each with a localized title and an integer type from 0 to 3.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

@Keep
sealed class SelectItem(val title: String, val type: Int) {
    /**
     * Each object reads its title once, on first access, so a later language change does not
     * update it.
     */
    @Keep
    object Today : SelectItem(StringUtils.getString(R.string.select_today), 0)

    @Keep
    object Week : SelectItem(StringUtils.getString(R.string.select_week), 1)

    @Keep
    object Month : SelectItem(StringUtils.getString(R.string.select_month), 2)

    /**
     * Custom reads its title each time an instance is built, and both dates default to empty
     * strings.
     */
    @Keep
    data class Custom(val startDate: String = "", val endDate: String = "") :
        SelectItem(StringUtils.getString(R.string.select_custom), 3)
}
