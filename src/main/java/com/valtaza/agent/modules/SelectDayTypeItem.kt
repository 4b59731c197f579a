/*
 * Immutable option with a title and a string type, where isSelect defaults to false.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class SelectDayTypeItem(val title: String, val type: String, val isSelect: Boolean = false)
