/*
 * Binds an item and a channel so a no-argument call forwards both to the stored click callback.
 */
package com.valtaza.agent.activity.overseer

import com.valtaza.agent.api.data.ReportChannel

import overseer.InspectionItem

class ChannelClickAction(
    private val onClick: (InspectionItem, Int?) -> Unit,
    private val item: InspectionItem,
    private val channel: ReportChannel
) {
    operator fun invoke() {
        onClick(item, channel.channel)
    }
}
