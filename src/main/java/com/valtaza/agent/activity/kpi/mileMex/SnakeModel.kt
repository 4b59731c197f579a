/*
 * Carries one entry's text style, text, editable flag, hint, sku and item code, each with a
 * default.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ProjectType

/**
 * Omitting hint reads the string resource at construction time; item stores ProjectType's ordinal,
 * not the enum itself.
 */
@Keep
data class SnakeModel(
    val textStyle: TextStyle = TextStyle(),
    val text: String = "",
    val edit: Boolean = false,
    val hint: String = StringUtils.getString(R.string.please_enter_the_quantity),
    val sku: String = "",
    val item: Int? = ProjectType.UNKNOWN.ordinal,
)
