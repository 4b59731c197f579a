/*
 * Wraps a single read-only shop count, shop_num.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class ChoiceTotal(
    val shop_num: Int
)
