/*
 * Binds an item so a no-argument call runs the click callback with no channel.
 */
package com.valtaza.agent.activity.overseer

import overseer.InspectionItem

class ItemClickAction(
    private val onClick: (InspectionItem, Int?) -> Unit,
    private val item: InspectionItem
) {
    operator fun invoke() {
        onClick(item, null)
    }
}
