/*
 * Groups a title, string-and-Color triples, an IndicatorsType and three nullable lists into one
 * immutable value.
 */
package com.valtaza.agent.compose.ui.page

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class AllocationItemData(
    val title: String,
    val listCompletionStatus: List<Triple<String, String, Color>>,
    val type: IndicatorsType,
    val listProductIndicators: List<Triple<String, String, Color>>?,
    val discountList: List<Pair<String, TextStyle>>?,
    val listDisplays: List<String>?
)
