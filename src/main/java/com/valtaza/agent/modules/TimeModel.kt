/*
 * Parcelable pair of a value and its unit; join() merges both into one localized display string.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimeModel(
    val value: String = "",
    val unit: String = "",
) : Parcelable {
    /**
     * Passes value then unit as the format arguments of seize_seat_2, and empty defaults are
     * passed through unchanged.
     */
    fun join(): String {
        return StringUtils.getString(R.string.seize_seat_2, value, unit)
    }
}
