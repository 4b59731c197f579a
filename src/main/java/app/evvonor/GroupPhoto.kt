/*
 * Holds an optional title together with an optional list of visit photo items.
 */
package app.evvonor

import com.valtaza.agent.api.datamodule.VisitItem

data class GroupPhoto(val title: String? = null, val images: List<VisitItem>? = null)
