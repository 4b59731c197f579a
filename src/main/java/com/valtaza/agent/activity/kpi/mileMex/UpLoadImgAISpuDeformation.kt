/*
 * Pairs a title with a mutable list of SettingsItemModel rows that holders can change in place.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.annotation.Keep
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel

@Keep
data class UpLoadImgAISpuDeformation(
    val title: String,
    val list: MutableList<SettingsItemModel>,
)
