/*
 * Immutable pair of string lists; nothing requires the two lists to be equal length.
 */
package com.valtaza.agent.compose.ui.page

import androidx.annotation.Keep

@Keep
data class TabData(val list: List<String>, val msgList: List<String>)
