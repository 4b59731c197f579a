/*
 * Fixed set of sort directions, each object carrying its integer code.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
sealed class SortType(val value: Int) {
    @Keep
    object Unknown: SortType(0)
    @Keep
    object Up : SortType(1)
    @Keep
    object Down : SortType(2)
}
