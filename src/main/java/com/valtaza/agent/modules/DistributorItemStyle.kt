/*
 * Pairs a text label with a drawable resource ID that serves as an item's background.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DistributorItemStyle constructor(
    var des: String,
    @DrawableRes
    var background: Int
) {

}
