/*
 * Holds a number string with its span style and an optional separately styled suffix, plus text
 * lines each paired with a Compose TextStyle.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.annotation.Keep
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import kotlin.Pair

@Keep
data class VisitingStatisticsModel(
    val number: String,
    val numberTextStyle: SpanStyle,
    val list: List<Pair<String, TextStyle>>,
    val numberSuffix: String = "",
    val numberSuffixTextStyle: SpanStyle = SpanStyle()
)
