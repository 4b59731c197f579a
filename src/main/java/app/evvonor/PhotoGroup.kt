package app.evvonor

import com.valtaza.agent.api.datamodule.VisitItem

/**
 * One titled group of photos on the abnormal-photo and appeal screens: a project type's display
 * photos, or one SKU's batch photos.
 */
data class PhotoGroup(
    val title: String = "",
    val images: List<VisitItem> = emptyList(),
)
