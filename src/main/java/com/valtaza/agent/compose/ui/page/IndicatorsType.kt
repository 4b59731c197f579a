/*
 * Closed set of two singleton indicator kinds, each carrying its own integer code.
 */
package com.valtaza.agent.compose.ui.page

import androidx.annotation.Keep

@Keep
sealed class IndicatorsType(val value: Int) {
    @Keep
    object Single : IndicatorsType(1)

    @Keep
    object More : IndicatorsType(0)
}
